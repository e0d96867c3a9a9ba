package lover.heart.date.sweet.sweetdate.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import lover.heart.date.sweet.sweetdate.meet.recommend.RecommendHotFragment

/**
 * The home page's content: hosts the recommend feed (HOT tab). The launch extras HomePageActivity
 * passes on are kept as this fragment's arguments.
 */
class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        root.id = feedContainerId
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(feedContainerId) == null) {
            childFragmentManager.beginTransaction()
                .replace(feedContainerId, RecommendHotFragment())
                .commit()
        }
    }

    companion object {
        private val feedContainerId = View.generateViewId()

        // Push extra keys read by HomePageActivity.handleAction.
        fun actionKey(): String = "action"
        fun notificationKey(): String = "notification"
        fun channelIdKey(): String = "channel_id"
        fun girlIdKey(): String = "girl_id"
    }
}
