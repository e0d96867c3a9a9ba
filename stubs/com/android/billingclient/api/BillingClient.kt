// Stand-in for the Play billing client (com.android.billingclient.api), which the registry does
// not serve. Its store sells nothing by itself: it connects, offers only the products a test put in
// offeredProducts, and every billing flow ends unpaid (USER_CANCELED, no purchase) unless a test
// set nextPurchase. Answers come on the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    private val main = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        // Ready at once, with setup always OK. The Play client is ready only after the service
        // connects, and setup can fail.
        isReady = true
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, "")) }
    }

    fun endConnection() {
        isReady = false
    }

    /** Answers with the offered products that the query names (by id and type). */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        if (!isReady) {
            main.post { listener.onProductDetailsResponse(notConnected(), emptyList()) }
            return
        }
        val found = offeredProducts.filter { product ->
            params.productList.any { it.productId == product.productId && it.productType == product.productType }
        }
        main.post { listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK, ""), found) }
    }

    /** Starts a flow for offered products; how it ends goes to the client's purchases listener. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // No main-thread check, unlike the Play client.
        if (!isReady) return notConnected()
        val products = params.productDetailsParamsList.map { it.productDetails }
        if (products.isEmpty() || !offeredProducts.containsAll(products)) {
            return BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "The product is not offered")
        }
        val purchase = nextPurchase
        nextPurchase = null
        main.post {
            if (purchase != null) {
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""), mutableListOf(purchase))
            } else {
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "Not paid"), null)
            }
        }
        return BillingResult(BillingResponseCode.OK, "")
    }

    private fun notConnected() = BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected")

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /** The stand-in store has no pending purchases; kept for the caller's chain. */
        fun enablePendingPurchases() = this

        // This stub builds even with no listener or pending purchases enabled. The Play client's
        // build() throws in both cases.
        fun build() = BillingClient(listener)
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_UNAVAILABLE = 4
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /** The products the store offers: none unless a test adds them. */
        @JvmField
        val offeredProducts: MutableList<ProductDetails> = ArrayList()

        /** How the next billing flow ends: unpaid while null; only a test sets a purchase here. */
        @JvmField
        var nextPurchase: Purchase? = null
    }
}
