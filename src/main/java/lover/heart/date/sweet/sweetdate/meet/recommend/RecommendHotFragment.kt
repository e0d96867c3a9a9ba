package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Bundle
import app.revenue.PageStatsState

// The HOT tab of the meet feed.
class RecommendHotFragment : RecommendBaseFragment() {
    override fun getFragmentType(): FragmentType = FragmentType.HOT

    override fun getPageType(): String = PageType.HOT.PAGE

    override fun getConsumptionStatisticsPageType(): String = PageStatsState.meetPage()

    override fun getIntentData(bundle: Bundle?) {}
}
