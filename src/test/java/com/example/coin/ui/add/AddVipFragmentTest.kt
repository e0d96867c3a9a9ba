package com.example.coin.ui.add

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.config.CommonConfig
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
        CommonConfig.getInstance().configData = ConfigData().apply {
            chatProducts = ChatProducts().apply {
                VIP = arrayListOf(sku(1, "vip_week"), sku(2, "vip_month"))
            }
        }
    }

    @After
    fun tearDown() {
        BillingClient.offeredProducts.clear()
        BillingClient.nextPurchase = null
    }

    private fun sku(id: Int, goods: String) = SkuModel().apply {
        this.id = id
        goodsId = goods
        ifSubScribe = true
        type = "vip"
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun vipPage() = Robolectric.buildActivity(AddVipActivity::class.java).setup().get().also { idle() }

    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun titlesSwitchThePages() {
        val page = vipPage()
        val titles = page.findViewById<RecyclerView>(R.id.title_list)
        titles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        titles.layout(0, 0, 480, titles.measuredHeight)
        assertEquals(2, titles.adapter!!.itemCount)
        titles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, page.findViewById<ViewPager2>(R.id.viewpager2).currentItem)
    }

    @Test
    fun anUnpaidPurchaseShowsTheFailurePopup() {
        val page = vipPage()
        page.findViewById<View>(R.id.buy_vip).performClick()
        idle()
        assertTrue(latestPopup().isShowing)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun aPaidPurchaseIsConfirmedByTheServer() {
        BillingClient.offeredProducts += ProductDetails("vip_week", BillingClient.ProductType.SUBS)
        BillingClient.nextPurchase = Purchase("""{"orderId":"GPA.1","purchaseState":1}""", "sig")
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        val page = vipPage()
        page.findViewById<View>(R.id.buy_vip).performClick()
        idle()
        val request = server.takeRequest(2, TimeUnit.SECONDS)!!
        assertEquals("/api/pay/purchase", request.path)
        val form = request.body.readUtf8()
        assertTrue(form, form.contains("orderId=GPA.1"))
        val end = System.currentTimeMillis() + 5000
        while (latestPopup()?.isShowing != true && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        assertEquals("Congratulations for your purchase success!", latestPopup().contentView.findViewById<TextView>(R.id.buy_number_et).text)
    }
}
