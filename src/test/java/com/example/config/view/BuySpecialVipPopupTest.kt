/*
 * Exercises the special VIP offer popup: each test builds it through ViewUtils for one
 * subscription SkuModel, shows it, presses buy and reads the outcomes that the BuyCallBack appends
 * to results. LocalServer serves a config that lists the same SkuModel as the VIP product.
 * BillingClient's shared offeredProducts and nextPurchase decide whether the store completes a
 * purchase, which is then reported to /api/pay/purchase and to the callback with the server's
 * code.
 */
package com.example.config.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.config.BillingRepository
import com.example.config.R
import com.example.config.ViewUtils
import com.example.config.model.SkuModel
import org.junit.After
import org.junit.Before
import app.chat.GsonProvider
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.example.config.model.ChatProducts
import com.example.config.model.ConfigData
import constants.SkuTypes
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import settings.VipTypeConfig

@RunWith(RobolectricTestRunner::class)
class BuySpecialVipPopupTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Each callback appends one entry, "paid <code>" or "failed", so the tests compare the exact
     * sequence of outcomes.
     */
    private val results = mutableListOf<String>()
    /**
     * vipSignTotalCoins 500 is what the coins line shows once formatted into
     * coins_substep_claim_coins. goodsId special_1 matches the ProductDetails that the buy tests
     * put on offer.
     */
    private val sku = SkuModel().apply {
        goodsId = "special_1"
        vipType = VipTypeConfig.goldType()
        vipSignTotalCoins = 500
        ifSubScribe = true
        type = SkuTypes.subscriptionType()
    }
    @get:Rule
    val local = LocalServer()
    private val server get() = local.server

    @Before
    fun setUp() {
        local.giveConfig(GsonProvider.getGson().toJson(ConfigData().apply { chatProducts = ChatProducts().apply { VIP = arrayListOf(sku) } }))
    }

    @After
    fun tearDown() {
        // offeredProducts and nextPurchase are static on BillingClient and outlive the test
        // instance. They are reset here so that one test's offer or queued purchase never reaches
        // the next test.
        BillingClient.offeredProducts.clear()
        BillingClient.nextPurchase = null
    }

    private fun popup(sku: SkuModel = this.sku): BuySpecialVipPopup {
        val popup = ViewUtils.buildSpecialVipPopup("vip", sku, activity, "test", {}, object : BillingRepository.BuyCallBack {
            override fun buySuccess(code: Int) {
                results += "paid $code"
            }

            override fun buyFailed(error: String) {
                results += "failed"
            }
        }, "test", 0, "")
        popup.showAtLocation(activity.window.decorView, 0, 0, 0)
        // Runs everything queued on the paused main looper, so work posted while showing the popup
        // is done before the caller reads its views.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle()
        return popup
    }

    private fun buy(popup: BuySpecialVipPopup) {
        popup.findViewById(R.id.buy_btn)!!.performClick()
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheOfferAndAnUnpaidPurchaseFails() {
        val popup = popup()
        // A gold vipType gives a title of vip_tab_title2 followed by " + ".
        assertEquals(activity.getString(R.string.vip_tab_title2) + " + ", (popup.findViewById(R.id.vip_title) as TextView).text)
        assertEquals(activity.getString(R.string.coins_substep_claim_coins, "500"), (popup.findViewById(R.id.vip_coins) as TextView).text)
        BillingClient.offeredProducts += ProductDetails("special_1", BillingClient.ProductType.SUBS)
        // Called for its side effect, with the result dropped. After buying, paths() is expected
        // to come back empty, meaning the failed purchase reached no server path.
        local.paths()
        buy(popup)
        assertEquals(listOf("failed"), results)
        // The failure message is looked up in the newest PopupWindow that the application shadow
        // has seen, not in the offer popup.
        val failed = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(failed.isShowing && texts(failed.contentView).contains("Payment failed, please try again."))
        assertEquals(emptyList<String>(), local.paths())
    }

    @Test
    fun anOfferWithoutAVipTypeShowsAsSilver() {
        // No vipType is set here, and the title falls back to vip_tab_title1.
        val popup = popup(SkuModel().apply { goodsId = "special_2" })
        assertEquals(activity.getString(R.string.vip_tab_title1) + " + ", (popup.findViewById(R.id.vip_title) as TextView).text)
    }

    /**
     * Collects the text of every TextView under the view depth-first, including hidden ones.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aPurchaseTheStoreCompletesIsReported() {
        BillingClient.offeredProducts += ProductDetails("special_1", BillingClient.ProductType.SUBS)
        // Queued before the popup exists, so the first buy press gets a completed purchase. The
        // enqueued {"code":0} answers its report, and that code 0 reaches buySuccess as "paid 0".
        BillingClient.nextPurchase = Purchase("""{"orderId":"GPA.2"}""", "sig")
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        val popup = popup()
        local.paths()
        buy(popup)
        assertEquals(listOf("paid 0"), results)
        // takeRequest waits up to 2 seconds and returns null on timeout, which the !! turns into a
        // test failure.
        assertEquals("/api/pay/purchase", server.takeRequest(2, TimeUnit.SECONDS)!!.path)
    }
}
