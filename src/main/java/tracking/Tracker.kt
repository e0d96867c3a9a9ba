package tracking

import com.example.config.log.umeng.log.TrackLogger

/** Tells the page-flow tracker which tab of the VIP popup is shown. */
class Tracker {
    companion object {
        /**
         * Each tab has its own page name, so showing a tab must call its matching method.
         */
        fun trackFirstPage() {
            TrackLogger.setCurrentPage("vip_first_page")
        }

        fun trackSecondPage() {
            TrackLogger.setCurrentPage("vip_second_page")
        }

        fun trackThirdPage() {
            TrackLogger.setCurrentPage("vip_third_page")
        }
    }
}
