/*
 * Takes a Google Play purchase from product lookup to server confirmation. A buy call stores the
 * product in pendingSku, connects through withConnection, queries the product's details and
 * launches the billing flow on the activity in front. Play answers through onPurchasesUpdated,
 * which passes each bought purchase to the callback and to sendToServer. Every error goes through
 * fail, which clears pendingSku and active so that a later stray result is dropped. The setters
 * only keep values for the log line and the server request; connect separately fills SkuCache with
 * the configured products that Play offers.
 */
package com.example.config

import android.os.Handler
import android.os.Looper
import app.chat.ChatRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.example.config.model.PurchaseDataModel
import com.example.config.model.SkuModel

/**
 * Buys the app's products through Google Play billing. A purchase result reaches the callback only
 * while the repository is active (set before each purchase); each result ends that state. A
 * purchase Play reports as bought is passed to the server; the user values it answers are stored
 * before its answer comes back through onSuccess.
 */
class BillingRepository(private var callback: PurchaseResultCallback?, private var pageUrl: String) :
    PurchasesUpdatedListener {

    /**
     * onFailed can come at any step. On the success path, onPurchased follows Play's answer, and
     * onSuccess follows once the server has answered.
     */
    interface PurchaseResultCallback {
        /** Play reports the product bought; code is the billing response code. */
        fun onPurchased(purchase: Purchase, model: SkuModel, payType: Int)

        /** The purchase did not complete; payType is the billing response code. */
        fun onFailed(desc: String, payType: Int)

        /** The server has taken the purchase; isSuccessFlag asks for the success popup. */
        fun onSuccess(skuModel: SkuModel, isSuccessFlag: Boolean, orderInfo: PurchaseDataModel?)
    }

    /** Result of a buy popup for the page that opened it. */
    interface BuyCallBack {
        fun buySuccess(code: Int)
        fun buyFailed(error: String)
    }

    /** The products Play knew at the last connect of any repository. */
    object SkuCache {
        /**
         * Null until a connect query succeeds. Each success replaces the whole list, and knownSkus
         * also falls back to it when no server config is loaded.
         */
        private var skus: List<SkuModel>? = null

        fun getSkus(): List<SkuModel>? = skus

        internal fun put(list: List<SkuModel>) {
            skus = list
        }
    }

    /**
     * The product-details answer is posted through this handler, so the checks and the launch of
     * the billing flow run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Built together with the repository, so AppContextHolder.init must already have run or
     * context() throws. The repository is its own purchases listener, so every Play result arrives
     * in onPurchasesUpdated.
     */
    private val client: BillingClient = BillingClient.newBuilder(AppContextHolder.context())
        .setListener(this)
        .enablePendingPurchases()
        .build()

    /**
     * The caller must set this to true before a purchase. onPurchasesUpdated ignores results while
     * it is false and clears it on the first result it handles.
     */
    private var active = false
    /**
     * Passed to onSuccess as isSuccessFlag.
     */
    private var notifyUser = true
    private var buyReason = ""
    private var paySource = ""
    /**
     * Sent with every server confirmation; it stays "-1" until setSourceId is called.
     */
    private var sourceId = "-1"
    private var functionType = ""
    /**
     * Set by buySku and buyByGoodsId and kept for later purchases. When it is empty, the product's
     * own type is sent instead.
     */
    private var msgType = ""
    /**
     * The product being bought. onPurchasesUpdated needs it to know which SkuModel the result
     * belongs to, and it drops any result while this is null.
     */
    private var pendingSku: SkuModel? = null

    fun setCallback(callback: PurchaseResultCallback?) {
        this.callback = callback
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setNotifyUser(notify: Boolean) {
        notifyUser = notify
    }

    fun setPageUrl(pageUrl: String) {
        this.pageUrl = pageUrl
    }

    fun setBuyReason(reason: String) {
        buyReason = reason
    }

    fun setPaySource(source: String) {
        paySource = source
    }

    fun setSourceId(sourceId: String) {
        this.sourceId = sourceId
    }

    fun setFunctionType(functionType: String) {
        this.functionType = functionType
    }

    /** Connects to Play and records which of the configured products it offers. */
    fun connect() {
        withConnection {
            // Products without a goods id cannot be queried, so they never reach the cache.
            val products = knownSkus().filter { !it.goodsId.isNullOrEmpty() }
            if (products.isEmpty()) return@withConnection
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(products.map { productOf(it) })
                .build()
            // Only products whose ids come back in details are cached. For example, configured A,
            // B and C with Play returning A and C stores [A, C]. A failed query leaves the cache
            // as it was.
            client.queryProductDetailsAsync(params) { result, details ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    val ids = details.map { it.productId }.toSet()
                    SkuCache.put(products.filter { it.goodsId in ids })
                }
            }
        }
    }

    fun disconnect() {
        client.endConnection()
    }

    /** Buys the product for the given account. */
    fun launchPurchase(sku: SkuModel, userId: String) {
        purchase(sku, userId)
    }

    /** Buys the product for the signed-in user; msgType goes with the purchase to the server. */
    fun buySku(sku: SkuModel, msgType: String) {
        this.msgType = msgType
        purchase(sku, UserSession.getUserId())
    }

    /**
     * A null id, or one not among the known products, fails at once with ITEM_UNAVAILABLE and Play
     * is never contacted.
     */
    fun purchaseCoins(goodsId: String?, userId: String) {
        val sku = knownSkus().firstOrNull { it.goodsId == goodsId }
        if (sku == null) fail("Product $goodsId is not available", BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
        else purchase(sku, userId)
    }

    fun buyByGoodsId(goodsId: String, msgType: String) {
        this.msgType = msgType
        purchaseCoins(goodsId, UserSession.getUserId())
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // With no purchase in progress, the result is dropped before active is checked, so nothing
        // is cleared. While inactive, pendingSku stays set.
        val sku = pendingSku ?: return
        if (!active) return
        active = false
        pendingSku = null
        // Any code other than OK, a user cancel included, goes to onFailed with Play's code and
        // message. So does an OK with no purchases.
        if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases.isNullOrEmpty()) {
            fail(result.debugMessage, result.responseCode)
            return
        }
        for (purchase in purchases) {
            // Purchases not yet in the PURCHASED state reach neither the callback nor the server,
            // and the state is already cleared for this purchase.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
            callback?.onPurchased(purchase, sku, result.responseCode)
            sendToServer(purchase, sku)
        }
    }

    private fun purchase(sku: SkuModel, accountId: String) {
        val productId = sku.goodsId
        if (productId.isNullOrEmpty()) {
            fail("Product is not available", BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
            return
        }
        // Set before connecting, so that a failed connection in withConnection is reported through
        // fail.
        pendingSku = sku
        DebugLog.info(TAG, "purchase $productId page=$pageUrl reason=$buyReason source=$paySource function=$functionType")
        withConnection {
            val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(productOf(sku))).build()
            client.queryProductDetailsAsync(params) { result, details ->
                mainHandler.post {
                    val productDetails = details.firstOrNull()
                    val activity = AppContextHolder.currentActivity()
                    // The order of checks picks one failure: a failed query wins over missing
                    // details, which wins over a missing activity.
                    if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                        fail(result.debugMessage, result.responseCode)
                        return@post
                    }
                    if (productDetails == null) {
                        fail("Product $productId is not available", BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                        return@post
                    }
                    if (activity == null) {
                        // The screen that asked for the purchase is gone, so no flow is shown.
                        fail("No screen to show the purchase on", BillingClient.BillingResponseCode.USER_CANCELED)
                        return@post
                    }
                    val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                    // Subscription products carry offer details, and the first offer's token is
                    // used. For in-app products there are no offer details, so no token is set.
                    productDetails.subscriptionOfferDetails?.firstOrNull()?.let { detailsParams.setOfferToken(it.offerToken) }
                    val flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(listOf(detailsParams.build()))
                        .setObfuscatedAccountId(accountId)
                        .build()
                    val launch = client.launchBillingFlow(activity, flowParams)
                    // Only a refused launch fails here. The user's choice inside the flow comes
                    // back later through onPurchasesUpdated.
                    if (launch.responseCode != BillingClient.BillingResponseCode.OK) {
                        fail(launch.debugMessage, launch.responseCode)
                    }
                }
            }
        }
    }

    private fun sendToServer(purchase: Purchase, sku: SkuModel) {
        ChatRepository.purchase(
            purchase.originalJson,
            purchase.signature,
            purchase.orderId ?: "",
            sourceId,
            msgType.ifEmpty { sku.type ?: "" },
            sku,
            { _, data ->
                (data as? PurchaseDataModel)?.let { storeUserValues(it) }
                // The user values are stored before onSuccess, so the callback already reads the
                // new VIP type or coins from CommonConfig. Data that is not a PurchaseDataModel
                // stores nothing and passes null.
                callback?.onSuccess(sku, notifyUser, data as? PurchaseDataModel)
            },
            false,
            sku.goodsId ?: "",
            "",
            "",
            ""
        )
    }

    /** The user's VIP type and expiry, or coins, as the server has them after the purchase. */
    private fun storeUserValues(order: PurchaseDataModel) {
        // Only the fields the server sent are copied; a null field keeps the stored value. getUser
        // returns the held object, which is changed in place and then saved.
        val config = CommonConfig.getInstance()
        config.saveUser(config.getUser().apply {
            order.vipType?.let { vipType = it }
            order.vipExpireTime?.let { vipExpireTime = it }
            order.coins?.let { coins = it }
        })
    }

    /**
     * The purchase state is cleared before the callback runs, so a callback that starts a new
     * purchase does not have its pendingSku erased afterwards.
     */
    private fun fail(desc: String, code: Int) {
        active = false
        pendingSku = null
        callback?.onFailed(desc, code)
    }

    private fun withConnection(block: () -> Unit) {
        // A ready client runs the block at once on the caller's thread; otherwise the block runs
        // from the setup callback.
        if (client.isReady) {
            block()
            return
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    block()
                } else if (pendingSku != null) {
                    fail(result.debugMessage, result.responseCode)
                }
            }

            // There is no retry here. The next call finds the client not ready and starts a new
            // connection.
            override fun onBillingServiceDisconnected() {}
        })
    }

    /** The products of the server config, VIP first, then coins. */
    private fun knownSkus(): List<SkuModel> {
        // Without server config, the cached Play list is used, or an empty list. With config, VIP
        // [v1] and coins [c1, c2] give [v1, c1, c2], so purchaseCoins also finds VIP ids.
        val products = CommonConfig.getInstance().configData?.chatProducts ?: return SkuCache.getSkus() ?: emptyList()
        return products.VIP + products.coins
    }

    /**
     * ifSubScribe picks SUBS or INAPP. A null goods id becomes "", which the callers have already
     * filtered out.
     */
    private fun productOf(sku: SkuModel): QueryProductDetailsParams.Product =
        QueryProductDetailsParams.Product.newBuilder()
            .setProductId(sku.goodsId ?: "")
            .setProductType(if (sku.ifSubScribe) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)
            .build()

    companion object {
        private const val TAG = "BillingRepository"
    }
}
