// Stand-in for the Play billing client (com.android.billingclient.api), which the registry does
// not serve. The stand-in store sells nothing by itself: a Purchase exists only where a test makes
// one from its JSON and signature.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {

    private val json = JSONObject(originalJson)

    /** The "orderId" of the JSON, null when it has none. */
    val orderId: String?
        get() = json.optString("orderId").ifEmpty { null }

    /** The "purchaseState" of the JSON (a [PurchaseState] value), PURCHASED when it has none. */
    val purchaseState: Int
        get() = json.optInt("purchaseState", PurchaseState.PURCHASED)

    /**
     * Raw purchaseState here; Play maps only 4 to PENDING.
     */
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
