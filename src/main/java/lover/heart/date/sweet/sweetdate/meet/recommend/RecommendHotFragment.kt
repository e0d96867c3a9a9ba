/*
 * Sets the HOT type, page type and meet-page stats type on the shared base fragment, reads no
 * launch extras, and passes follow and report-author bus events to the base handlers.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Bundle
import app.revenue.PageStatsState
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import v1.FollowModel

// The HOT tab of the meet feed.
class RecommendHotFragment : RecommendBaseFragment() {
    override fun getFragmentType(): FragmentType = FragmentType.HOT

    override fun getPageType(): String = PageType.HOT.PAGE

    override fun getConsumptionStatisticsPageType(): String = PageStatsState.meetPage()

    override fun getIntentData(bundle: Bundle?) {}

    /**
     * Receives only posts tagged FOLLOW_EVENT, on the main thread, while the fragment is
     * registered.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("FOLLOW_EVENT")])
    fun showFollowStates(followModel: FollowModel) {
        showFollowState(followModel)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("REPORT_AUTHOR")])
    fun reportAuthor(udid: String?) {
        reportAuthorBase(udid)
    }
}
