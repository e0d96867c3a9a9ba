package com.example.config.model

import java.io.Serializable

/**
 * Installment details: the days whose coins can be claimed.
 */
class SubstepDetail : Serializable {
    var dayList: List<DayItem>? = null

    /**
     * canClaimTime is null when no claim time was given for the day.
     */
    class DayItem : Serializable {
        /**
         * Epoch millis from which the day can be claimed.
         */
        var canClaimTime: Long? = null
    }
}
