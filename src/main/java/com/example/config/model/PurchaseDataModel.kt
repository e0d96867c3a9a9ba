package com.example.config.model

import java.io.Serializable

/**
 * The order the server confirmed for a purchase, with the user's VIP type and expiry, or coins,
 * after it.
 */
class PurchaseDataModel : Serializable {
    /**
     * All three fields are nullable. A VIP purchase fills vipType and vipExpireTime; a coins
     * purchase fills coins.
     */
    var vipType: String? = null

    var vipExpireTime: Long? = null

    var coins: Int? = null
}
