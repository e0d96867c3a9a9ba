package com.example.config.model

import java.io.Serializable

/**
 * What a video call with this girl needs: a gift of at least callLimitGiftCoins, or the VIP
 * level callLimitVipLevel.
 */
class CallLimitInfos : Serializable {
    /**
     * Null when no gift limit is given, which is not the same as 0.
     */
    var callLimitGiftCoins: Int? = null

    var callLimitVipLevel: String? = null
}
