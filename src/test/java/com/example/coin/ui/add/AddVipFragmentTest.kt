/*
 * Runs AddVipActivity under Robolectric with a config that holds two bronze VIP subscriptions and
 * one coin product. BillingClient is set up per test with offered products and a next purchase,
 * and both are cleared afterwards. The tests check that tapping a title switches the ViewPager2
 * page and that a purchase with no result shows the failure popup without calling the server. They
 * also check that a signed-in VIP sees the tier and expiry, and that a confirmed purchase is
 * posted to /api/pay/purchase, shows the success popup and updates the VIP time.
 */
package com.example.coin.ui.add

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import app.chat.GsonProvider
import android.view.ViewGroup
import com.example.config.ViewUtils
import com.example.config.TimeFormatter
import settings.VipTypeConfig
import com.example.config.R
import com.example.config.model.ChatProducts
import com.example.config.model.ConfigData
import com.example.config.model.SkuModel
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AddVipFragmentTest {

    @get:Rule
    val local = LocalServer()
    private val server get() = local.server

    @Before
    fun setUp() {
        // giveConfig waits until CommonConfig holds the new config, so the activity reads these
        // products when it is built.
        local.giveConfig(GsonProvider.getGson().toJson(ConfigData().apply {
            chatProducts = ChatProducts().apply {
                VIP = arrayListOf(sku(1, "vip_week"), sku(2, "vip_month"))
                coins = arrayListOf(SkuModel().apply { goodsId = "coins_100"; type = "Coins" })
            }
        }))
    }

    @After
    fun tearDown() {
        // These are read through the class, so they outlive a test unless cleared here.
        BillingClient.offeredProducts.clear()
        BillingClient.nextPurchase = null
    }

    private fun sku(id: Int, goods: String) = SkuModel().apply {
        this.id = id
        goodsId = goods
        ifSubScribe = true
        type = "vip"
        vipType = VipTypeConfig.bronzeType()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup drives the activity to resumed, and the extra idle lets posted work finish.
     */
    private fun vipPage() = Robolectric.buildActivity(AddVipActivity::class.java).setup().get().also { idle() }

    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun titlesSwitchThePages() {
        val page = vipPage()
        val titles = page.findViewById<RecyclerView>(R.id.title_list)
        // A RecyclerView creates no item views until it is measured and laid out, and
        // findViewHolderForAdapterPosition below needs them.
        titles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        titles.layout(0, 0, 480, titles.measuredHeight)
        assertEquals(2, titles.adapter!!.itemCount)
        titles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, page.findViewById<ViewPager2>(R.id.viewpager2).currentItem)
    }

    /**
     * Collects the text of every TextView in the tree, depth first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun vipTime(page: AddVipActivity) = page.findViewById<TextView>(R.id.vip_banner_desc).text.toString()

    @Test
    fun anUnpaidPurchaseShowsTheFailurePopup() {
        BillingClient.offeredProducts += ProductDetails("vip_week", BillingClient.ProductType.SUBS)
        val page = vipPage()
        // Drains the requests made while the page opened, so the later check sees only what the
        // click sent.
        local.paths()
        page.findViewById<View>(R.id.buy_vip).performClick()
        // nextPurchase is null, so the buy flow yields no purchase.
        idle()
        assertTrue(latestPopup().isShowing)
        assertTrue(texts(latestPopup().contentView).contains("Payment failed, please try again."))
        assertEquals(emptyList<String>(), local.paths())
    }

    @Test
    fun aSignedInVipSeesTheVipTime() {
        // One day ahead, since 86_400_000 ms is 24 h.
        val expiry = System.currentTimeMillis() + 86_400_000
        local.signIn("""{"userId":"u1","vipType":"bronze","vipExpireTime":$expiry}""")
        assertEquals("BRONZE VIP : " + TimeFormatter.formatDate(expiry), vipTime(vipPage()))
    }

    @Test
    fun aConfirmedPurchaseMakesTheUserVipAndTheQuickBuyOffersCoins() {
        // Seven days ahead, written with L so the value is a Long.
        val expiry = System.currentTimeMillis() + 7 * 86_400_000L
        BillingClient.offeredProducts += ProductDetails("vip_week", BillingClient.ProductType.SUBS)
        // purchaseState 1 marks the purchase as done; its orderId is expected in the purchase
        // form.
        BillingClient.nextPurchase = Purchase("""{"orderId":"GPA.1","purchaseState":1}""", "sig")
        // This answer supplies the tier and expiry the banner must show afterwards.
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{"vipType":"bronze","vipExpireTime":$expiry}}"""))
        val page = vipPage()
        // Before the purchase, the banner shows the vip_not_activated text.
        assertEquals(page.getString(R.string.vip_not_activated), vipTime(page))
        local.paths()
        page.findViewById<View>(R.id.buy_vip).performClick()
        idle()
        val request = server.takeRequest(2, TimeUnit.SECONDS)!!
        assertEquals("/api/pay/purchase", request.path)
        val form = request.body.readUtf8()
        assertTrue(form, form.contains("orderId=GPA.1"))
        // The popup and the banner change only after the answer returns, so both are awaited.
        local.awaitMain { latestPopup()?.isShowing == true }
        assertTrue(texts(latestPopup().contentView).contains("Congratulations for your purchase success!"))
        local.awaitMain { vipTime(page) == "BRONZE VIP : " + TimeFormatter.formatDate(expiry) }

        // After the purchase, the quick-buy popup is expected to open on the coins pager adapter.
        ViewUtils.showBuyVipAndCoins(0, 0, "", "", "", "test", "0", "", "", "", 0, activity = page)
        idle()
        val quickBuy = latestPopup().contentView.findViewById<ViewPager2>(R.id.vip_fragment)
        // The adapter is compared by its simple class name.
        assertEquals("BuyEasyCoinsPopupNewPagerAdapter", quickBuy.adapter!!.javaClass.simpleName)
    }
}
