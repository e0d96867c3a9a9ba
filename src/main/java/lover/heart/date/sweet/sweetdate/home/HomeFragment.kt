package lover.heart.date.sweet.sweetdate.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendHotFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendLikeFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendNewFragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendPopularFragment

/**
 * The home page's content: the recommend feed's tabs HOT, NEW, POPULAR and LIKE, one page each;
 * only the page shown is resumed, so each tab loads when it is first shown. The launch extras
 * HomePageActivity passes on are kept as this fragment's arguments.
 */
class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = ViewPager2(inflater.context)
        // The pager needs a view id so its current page and page fragments are saved and restored.
        // The id is generated once per process and shared by every HomeFragment.
        pager.id = feedPagerId
        // Passing this fragment as owner puts the page fragments in its child FragmentManager and
        // ties them to its lifecycle.
        pager.adapter = object : FragmentStateAdapter(this) {
            // Must match createFragment: four tabs at positions 0 to 3.
            override fun getItemCount(): Int = 4

            // Position 3 falls to else, which is the LIKE tab.
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> RecommendHotFragment()
                1 -> RecommendNewFragment()
                2 -> RecommendPopularFragment()
                else -> RecommendLikeFragment()
            }
        }
        return pager
    }

    companion object {
        private val feedPagerId = View.generateViewId()

        // Push extra keys read by HomePageActivity.handleAction.
        fun actionKey(): String = "action"
        fun notificationKey(): String = "notification"
        fun channelIdKey(): String = "channel_id"
        fun girlIdKey(): String = "girl_id"
    }
}
