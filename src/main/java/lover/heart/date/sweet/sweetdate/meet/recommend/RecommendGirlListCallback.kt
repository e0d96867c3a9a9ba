package lover.heart.date.sweet.sweetdate.meet.recommend

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.other.author.AuthorRecommendAdapter

// Tap on a recommended author under the empty LIKE list: opens that author like a feed card.
class RecommendGirlListCallback(
    private val list: RecyclerView,
    private val fragment: RecommendLikeFragment
) : AuthorRecommendAdapter.Callback {
    override fun onItemClick(view: View) {
        val position = list.getChildAdapterPosition(view)
        // Only an AuthorRecommendAdapter can resolve the tapped item.
        val adapter = list.adapter as? AuthorRecommendAdapter ?: return
        // A view that is detached or being removed has no position, so the tap is ignored.
        if (position == RecyclerView.NO_POSITION) return
        fragment.toAuthor(adapter.getItem(position), position)
    }
}
