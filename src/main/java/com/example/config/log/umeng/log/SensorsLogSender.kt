package com.example.config.log.umeng.log

/** Names of the page and click events sent through SensorsLogger. */
object SensorsLogSender {
    /**
     * The strings are sent as written, case included.
     */
    object Events {
        const val click_recommend_ratingCG = "click_recommend_ratingCG"
        const val recommend_ratingCG_pop = "recommend_ratingCG_pop"
        const val stay_Seat_party = "stay_Seat_party"
        const val VIP_pageShow = "VIP_pageShow"
    }
}
