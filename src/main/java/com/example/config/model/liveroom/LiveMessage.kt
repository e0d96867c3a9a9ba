/*
 * Pairs a receiver's UserInfo with a gift message that carries a nullable gift value.
 */
package com.example.config.model.liveroom

import java.io.Serializable

class LiveMessage : Serializable {
    var receiverInfo: UserInfo? = null

    var giftMessage: GiftMessage? = null

    class GiftMessage : Serializable {
        var giftValues: Int? = null
    }
}
