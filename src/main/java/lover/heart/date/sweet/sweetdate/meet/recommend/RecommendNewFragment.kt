package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Bundle
import app.revenue.PageStatsState

// The NEW tab of the meet feed.
class RecommendNewFragment : RecommendBaseFragment() {
    override fun getFragmentType(): FragmentType = FragmentType.NEW

    override fun getPageType(): String = PageType.NEW.PAGE

    override fun getConsumptionStatisticsPageType(): String = PageStatsState.meetPage()

    override fun getIntentData(bundle: Bundle?) {}
}
