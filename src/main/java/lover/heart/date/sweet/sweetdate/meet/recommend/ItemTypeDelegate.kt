package lover.heart.date.sweet.sweetdate.meet.recommend

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.example.config.model.Girl

// Picks each card's layout by the item type the server gave the girl.
class ItemTypeDelegate : BaseMultiTypeDelegate<Girl>() {
    override fun getItemType(data: List<Girl>, position: Int): Int {
        // Every type returned needs a layout registered on this delegate before the adapter builds
        // a holder for it.
        return data[position].recommendAdapterType
    }
}
