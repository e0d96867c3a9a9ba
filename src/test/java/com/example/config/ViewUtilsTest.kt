package com.example.config

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.example.config.model.ChatProducts
import com.example.config.model.ConfigData
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import com.example.config.signin.SignInDialogNew
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.VipTypeConfig

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {

    @get:Rule
    val local = LocalServer()
    private val server get() = local.server

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    private fun sku(goods: String, special: Boolean = false, expire: Long = 0, tier: String? = null) = SkuModel().apply {
        goodsId = goods
        ifSpecial = special
        expireTime = expire
        vipType = tier
    }

    private fun products(vip: List<SkuModel> = emptyList(), coins: List<SkuModel> = emptyList()) {
        CommonConfig.getInstance().configData = ConfigData().apply {
            chatProducts = ChatProducts().apply {
                VIP = ArrayList(vip)
                this.coins = ArrayList(coins)
            }
        }
    }

    @Test
    fun vipPopOffersTheSpecialSkuAndClosingItOffersVipAndCoins() {
        products(vip = listOf(sku("v1", tier = VipTypeConfig.bronzeType())), coins = listOf(sku("c1")))
        val activity = activity()
        ViewUtils.showVipPop(activity, "test", "test", "Go")
        idle()
        val offer = latestPopup()
        assertTrue(offer.isShowing)
        assertEquals(1, offer.contentView.findViewById<ViewPager2>(R.id.vip_fragment).adapter!!.itemCount)
        offer.contentView.findViewById<View>(R.id.close).performClick()
        idle()
        assertTrue(!offer.isShowing)
        val vipAndCoins = latestPopup()
        assertTrue(vipAndCoins !== offer && vipAndCoins.isShowing)
        assertEquals(activity.getString(R.string.vip_tab_title), vipAndCoins.contentView.findViewById<TextView>(R.id.vip_title).text.toString())
    }

    @Test
    fun textIsShortenedByItsRules() {
        assertEquals("abc...", ViewUtils.ellipsizeText("abcdef", 3))
        assertEquals("abc", ViewUtils.ellipsizeText("abc", 3))
        assertEquals("abcdef...", ViewUtils.truncateText("abcdefghi"))
        assertEquals("abcdefgh", ViewUtils.truncateText("abcdefgh"))
        assertEquals("ab...", ViewUtils.truncateText("abcdefghi", 2))
    }

    @Test
    fun specialSkuIsAnUnexpiredOfferElseTheThirdFromTheEnd() {
        val future = System.currentTimeMillis() + 60_000
        val offer = sku("c3", special = true, expire = future)
        products(coins = listOf(sku("c1", special = true, expire = 1), sku("c2"), offer, sku("c4")))
        assertSame(offer, ViewUtils.pickSpecialSku())

        val plain = listOf(sku("c1"), sku("c2"), sku("c3"), sku("c4"), sku("c5"))
        products(coins = plain)
        assertSame(plain[2], ViewUtils.pickSpecialSku())

        val short = listOf(sku("c1"), sku("c2"))
        products(coins = short)
        assertSame(short[0], ViewUtils.pickSpecialSku())
    }

    @Test
    fun loadingDialogShowsItsText() {
        val dialog = ViewUtils.createLoadingDialog(activity(), "Paying...", false)
        dialog.show()
        val text = dialog.findViewById<TextView>(R.id.text)
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals("Paying...", text.text.toString())
    }

    @Test
    fun videoCallAsksForTheAgeOnceWhenChildReviewIsOn() {
        val activity = activity()
        val called = mutableListOf<Girl>()
        val girl = Girl("g1", "Amy")
        products()
        ViewUtils.checkVideoCallPermission(activity, girl, "feed_video_call") { called += it }
        assertEquals(listOf(girl), called)

        CommonConfig.getInstance().setChildReviewed(false)
        CommonConfig.getInstance().configData!!.reviewForChild = true
        ViewUtils.checkVideoCallPermission(activity, girl, "feed_video_call") { called += it }
        assertEquals(1, called.size)
        assertTrue(latestPopup().isShowing)
        assertTrue(CommonConfig.getInstance().isAdult())
    }

    @Test
    fun vipOfferShowsOnePagePerProductAndFollowsThePage() {
        products(vip = listOf(sku("v1", tier = VipTypeConfig.bronzeType()), sku("v2", tier = VipTypeConfig.silverType())))
        val activity = activity()
        ViewUtils.showBuyVipAndCoins(0, 0, "", "", "", "test", "0", "", "", "", 0, activity = activity)
        idle()
        val popup = latestPopup()
        assertTrue(popup.isShowing)
        val pager = popup.contentView.findViewById<ViewPager2>(R.id.vip_fragment)
        assertEquals(2, pager.adapter!!.itemCount)
        val title = popup.contentView.findViewById<TextView>(R.id.vip_title)
        assertEquals(activity.getString(R.string.vip_tab_title), title.text.toString())
        pager.currentItem = 1
        idle()
        assertEquals(activity.getString(R.string.vip_tab_title1), title.text.toString())
    }

    @Test
    fun signInRewardOpensTheDialogOnlyWhenEveryDayHasAReward() {
        server.enqueue(MockResponse().setBody("""{"itemList":[{"reward":5},{"reward":null}]}"""))
        server.enqueue(MockResponse().setBody("""{"itemList":[{"reward":5},{"reward":10}]}"""))
        val activity = activity()
        fun ask() {
            ViewUtils.checkSignInReward(activity)
            val end = System.currentTimeMillis() + 5000
            val before = server.requestCount
            while (server.requestCount == before && System.currentTimeMillis() < end) Thread.sleep(10)
            repeat(30) {
                Thread.sleep(10)
                idle()
            }
        }
        ask()
        assertNull(activity.supportFragmentManager.findFragmentByTag("SignInDialogNew"))
        ask()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SignInDialogNew") is SignInDialogNew)
    }
}
