package lover.heart.date.sweet.sweetdate.meet.recommend

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.model.Girl
import lover.heart.date.sweet.sweetdate.R

/**
 * Cards of the recommend feed. The layout of each row comes from the item-type delegate
 * (normal card, banner, banner list, ad, couple-space card); taps on the ad row's image, the
 * follow button and the call button reach the fragment's child-click listener, a tap elsewhere on
 * a card (its photo included) the item-click listener.
 */
class RecommendAdapter(
    layoutResId: Int,
    data: MutableList<Girl>?,
    val fragmentType: RecommendBaseFragment.FragmentType
) : BaseQuickAdapter<Girl, BaseViewHolder>(layoutResId, data) {

    /**
     * While this is null, every row uses the single layoutResId given to the constructor.
     */
    private var multiTypeDelegate: ItemTypeDelegate? = null

    init {
        // Because iv_recommend_bg is a child-click view, a tap on it goes to the child-click
        // listener, not to item click.
        addChildClickViewIds(R.id.iv_recommend_bg, R.id.to_follow_default, R.id.to_message)
    }

    fun setMultiTypeDelegate(delegate: ItemTypeDelegate) {
        multiTypeDelegate = delegate
    }

    override fun getDefItemViewType(position: Int): Int {
        return multiTypeDelegate?.getItemType(data, position) ?: super.getDefItemViewType(position)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val delegate = multiTypeDelegate ?: return super.onCreateDefViewHolder(parent, viewType)
        return createBaseViewHolder(parent, delegate.getLayoutId(viewType))
    }

    /**
     * The photo view is iv_recommend_photo, or iv_recommend_bg on rows without one. It loads the
     * first avatarList url, falling back to avatar.
     */
    override fun convert(holder: BaseViewHolder, item: Girl) {
        ((holder.getViewOrNull<View>(R.id.iv_recommend_photo) ?: holder.getViewOrNull(R.id.iv_recommend_bg)) as? ImageView)?.let { bg ->
            Glide.with(bg).load(item.avatarList?.getOrNull(0)?.url ?: item.avatar).into(bg)
        }
        holder.getViewOrNull<View>(R.id.to_follow_default)?.isSelected = item.liked
        // Only the exact status "Living" shows the animation. Any other value, null included,
        // hides it.
        holder.getViewOrNull<View>(R.id.living_animation)?.visibility =
            if (item.girlOnlineStatus == "Living") View.VISIBLE else View.GONE
    }

    fun replace(list: List<Girl>) {
        setList(list)
    }

    // Removes every card of the given girl, matched on udid or authorId.
    fun removeById(udid: String) {
        // The search restarts after each removal because indices shift. A card matches on udid or
        // on authorId.
        var index = data.indexOfFirst { it.udid == udid || it.authorId == udid }
        while (index >= 0) {
            removeAt(index)
            index = data.indexOfFirst { it.udid == udid || it.authorId == udid }
        }
    }

    // Sets the follow state of the girl's cards after a follow or unfollow.
    fun upDataLike(userId: String?, liked: Boolean) {
        if (userId == null) return
        data.forEachIndexed { index, girl ->
            if (girl.udid == userId || girl.authorId == userId) {
                girl.liked = liked
                // Adapter positions count header rows, so the data index is shifted by
                // headerLayoutCount.
                notifyItemChanged(index + headerLayoutCount)
            }
        }
    }
}
