/*
 * Tests ViewUtils popups and helpers under Robolectric. Products come from config through
 * LocalServer.giveConfig, and billing products come from BillingClient. The tests cover which
 * popup follows which, how text is shortened and how the special coin sku is chosen. They also
 * cover the age check before a video call, which gift is spent, the payment-failed popup, and
 * opening the sign-in dialog only when every day has a reward.
 */
package com.example.config

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.chat.GsonProvider
import android.view.ViewGroup
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.example.config.model.CallLimitInfos
import com.example.config.model.ChatProducts
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail
import com.example.config.model.ConfigData
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import com.example.config.signin.SignInDialogNew
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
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

    /**
     * Offered products are kept on the class, so each test clears them to start empty.
     */
    @After
    fun tearDown() = BillingClient.offeredProducts.clear()

    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun latestPopup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /**
     * Defaults are expireTime 0 and no tier; pickSpecialSku reads ifSpecial and expireTime.
     */
    private fun sku(goods: String, special: Boolean = false, expire: Long = 0, tier: String? = null) = SkuModel().apply {
        goodsId = goods
        ifSpecial = special
        expireTime = expire
        vipType = tier
    }

    /**
     * Copies the lists into the ArrayLists ChatProducts holds; reviewForChild null leaves the flag
     * unset.
     */
    private fun products(vip: List<SkuModel> = emptyList(), coins: List<SkuModel> = emptyList(), reviewForChild: Boolean? = null) {
        local.giveConfig(GsonProvider.getGson().toJson(ConfigData().apply {
            chatProducts = ChatProducts().apply {
                VIP = ArrayList(vip)
                this.coins = ArrayList(coins)
            }
            this.reviewForChild = reviewForChild
        }))
    }

    @Test
    fun vipPopOffersTheSpecialSkuAndClosingItOffersVipAndCoins() {
        products(vip = listOf(sku("v1", tier = VipTypeConfig.bronzeType())), coins = listOf(sku("c1")))
        val activity = activity()
        ViewUtils.showVipPop(activity, "test", "test", "Go")
        idle()
        val offer = latestPopup()
        assertTrue(offer.isShowing)
        // A single page, holding only the special offer.
        assertEquals(1, offer.contentView.findViewById<ViewPager2>(R.id.vip_fragment).adapter!!.itemCount)
        offer.contentView.findViewById<View>(R.id.close).performClick()
        idle()
        assertTrue(!offer.isShowing)
        // Closing the offer dismisses it and opens a different popup, on the VIP tab title.
        val vipAndCoins = latestPopup()
        assertTrue(vipAndCoins !== offer && vipAndCoins.isShowing)
        assertEquals(activity.getString(R.string.vip_tab_title), vipAndCoins.contentView.findViewById<TextView>(R.id.vip_title).text.toString())
    }

    @Test
    fun textIsShortenedByItsRules() {
        assertEquals("abc...", ViewUtils.ellipsizeText("abcdef", 3))
        assertEquals("abc", ViewUtils.ellipsizeText("abc", 3))
        // With the default limit, the 9-character text is cut to its first 6 plus "...", while the
        // 8-character one stays whole.
        assertEquals("abcdef...", ViewUtils.truncateText("abcdefghi"))
        assertEquals("abcdefgh", ViewUtils.truncateText("abcdefgh"))
        assertEquals("ab...", ViewUtils.truncateText("abcdefghi", 2))
    }

    @Test
    fun specialSkuIsAnUnexpiredOfferElseTheThirdFromTheEnd() {
        val future = System.currentTimeMillis() + 60_000
        // c1 is special but expired (expireTime is 1 ms after the epoch) and c3 is special with a
        // future expiry, so c3 wins over the position rule.
        products(coins = listOf(sku("c1", special = true, expire = 1), sku("c2"), sku("c3", special = true, expire = future), sku("c4")))
        assertEquals("c3", ViewUtils.pickSpecialSku()!!.goodsId)

        // With no special offer, the third of five from the end is c3, at index 5 − 3 = 2.
        products(coins = listOf(sku("c1"), sku("c2"), sku("c3"), sku("c4"), sku("c5")))
        assertEquals("c3", ViewUtils.pickSpecialSku()!!.goodsId)

        // A list of two has no third from the end, so the first sku, c1, comes back.
        products(coins = listOf(sku("c1"), sku("c2")))
        assertEquals("c1", ViewUtils.pickSpecialSku()!!.goodsId)
    }

    @Test
    fun loadingDialogShowsItsText() {
        // The dialog is shown before its text view is read, so that the layout has been inflated.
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
        // With the default config, there is no age check and the callback runs at once with the
        // girl.
        ViewUtils.checkVideoCallPermission(activity, girl, "feed_video_call") { called += it }
        assertEquals(listOf(girl), called)

        // Child review is reset so that the age question is asked again.
        CommonConfig.getInstance().setChildReviewed(false)
        products(reviewForChild = true)
        // The callback is held back this time: called stays at one, the age popup shows, and
        // isAdult already reads true.
        ViewUtils.checkVideoCallPermission(activity, girl, "feed_video_call") { called += it }
        assertEquals(1, called.size)
        assertTrue(latestPopup().isShowing)
        assertTrue(CommonConfig.getInstance().isAdult())
    }

    @Test
    fun sendGiftSpendsTheCheapestConfiguredGiftThatMeetsTheLimit() {
        // The gifts cost 100 (ring), 50 (like) and 60 (rose).
        local.giveConfig("""{"giftList":[{"coins":100,"giftType":"ring"},{"coins":50,"giftType":"like"},{"coins":60,"giftType":"rose"}]}""")
        local.signIn("""{"userId":"u1","coins":200}""")
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        // With a limit of 50, the test expects rose at 60 to be sent, not like at exactly 50 and
        // not ring at 100.
        val girl = Girl("g1", "Amy").apply { callLimitInfos = CallLimitInfos().apply { callLimitGiftCoins = 50 } }
        // The callback must not run, because the call waits for the gift.
        ViewUtils.checkVideoCallPermission(activity(), girl, "feed_video_call") { fail("the call needs the gift first") }
        idle()
        textView(latestPopup().contentView, "Send gift")!!.performClick()
        // Skips other requests until the coin update; a 2 s timeout returns null, which ends the
        // sequence and makes first throw.
        val request = generateSequence { server.takeRequest(2, TimeUnit.SECONDS) }.first { it.path == "/api/coin/update" }
        val form = request.body.readUtf8()
        assertTrue(form, form.contains("num=60") && form.contains("type=rose"))
        // 200 − 60 leaves 140 coins after the gift.
        assertEquals(140, CommonConfig.getInstance().getCoins())
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly.
     */
    private fun textView(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun anUnpaidQuickBuyShowsThePaymentFailedPopup() {
        products(vip = listOf(sku("v1", tier = VipTypeConfig.bronzeType())))
        // The product is offered as INAPP but no nextPurchase is set, so buying yields no
        // purchase.
        BillingClient.offeredProducts += ProductDetails("v1", BillingClient.ProductType.INAPP)
        val activity = activity()
        ViewUtils.showBuyVipAndCoins(0, 0, "", "", "", "test", "0", "", "", "", 0, activity = activity)
        idle()
        val offer = latestPopup()
        offer.contentView.findViewById<View>(R.id.buy_btn).performClick()
        idle()
        // The failure appears as a new popup, not inside the offer.
        assertTrue(latestPopup() !== offer)
        assertTrue(textView(latestPopup().contentView, "Payment failed, please try again.") != null)
    }

    @Test
    fun anInteractiveOfferStillShowingIsNotShownTwice() {
        val activity = activity()
        val first = ViewUtils.showInteractivePopup(activity, sku("i1"), "call", "video", "g1", null, null)
        idle()
        assertTrue(first!!.isShowingPopup)
        // While the first popup still shows, a call with another sku returns that same instance.
        assertSame(first, ViewUtils.showInteractivePopup(activity, sku("i2"), "call", "video", "g1", null, null))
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
        // Two VIP skus give two pages.
        assertEquals(2, pager.adapter!!.itemCount)
        val title = popup.contentView.findViewById<TextView>(R.id.vip_title)
        assertEquals(activity.getString(R.string.vip_tab_title), title.text.toString())
        pager.currentItem = 1
        idle()
        // Moving to page 1 switches the title to vip_tab_title1.
        assertEquals(activity.getString(R.string.vip_tab_title1), title.text.toString())
    }

    @Test
    fun signInRewardOpensTheDialogOnlyWhenEveryDayHasAReward() {
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("""{"itemList":[{"reward":5},{"reward":null}]}"""))
        // Three queued answers, one for each ask(): a 500, a list with a null reward, then a list
        // where every day has a reward.
        server.enqueue(MockResponse().setBody("""{"itemList":[{"reward":5},{"reward":10}]}"""))
        val activity = activity()
        // Starts the check, waits up to 5 s for the server to see a new request, then idles the
        // looper 30 times at 10 ms intervals so the answer is handled.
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
        // a failed request does not keep the next check from asking again
        ask()
        ask()
        // After the 500 and the null reward, no dialog has been added.
        assertNull(activity.supportFragmentManager.findFragmentByTag("SignInDialogNew"))
        ask()
        // The third answer has a reward for every day, so the dialog is added under the tag
        // SignInDialogNew.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("SignInDialogNew") is SignInDialogNew)
    }
}
