package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Bundle
import app.revenue.PageStatsState

// The POPULAR tab of the meet feed.
class RecommendPopularFragment : RecommendBaseFragment() {
    override fun getFragmentType(): FragmentType = FragmentType.POPULAR

    override fun getPageType(): String = PageType.POPULAR.PAGE

    override fun getConsumptionStatisticsPageType(): String = PageStatsState.meetPage()

    override fun getIntentData(bundle: Bundle?) {}
}
