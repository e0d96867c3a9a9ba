/*
 * Drives HomePageActivity under Robolectric and checks how it routes what reaches it: deep-link
 * data, push extras, a "uri_data" link, RxBus tags, back presses and popups. Each test builds the
 * screen through start(), which adds the controller to started so the After method can destroy it.
 * Launches are read back from the shadow's next started activity, and popups from the
 * application's latest popup window. After each bus post, the tests idle the main looper before
 * asserting, so whatever the post queued there has run.
 */
package lover.heart.date.sweet.sweetdate.home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import android.webkit.WebView
import android.content.pm.ShortcutManager
import android.content.pm.PackageManager
import com.example.config.ListStorage
import constants.AppDefaults
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.hwangjr.rxbus.RxBus
import constants.PushActions
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.AloneRankActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.After
import org.robolectric.android.controller.ActivityController
import com.example.config.CommonConfig
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import constants.MsgListTabs
import java.time.Duration
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomePageActivityTest {

    /**
     * Exposed as local so a test can hand config JSON to the rule (giveConfig) before the screen
     * starts.
     */
    @get:Rule
    val local = LocalServer()

    /**
     * Holds each controller start() builds; a test that must drive the controller itself, as with
     * newIntent, takes it from here.
     */
    private val started = mutableListOf<ActivityController<HomePageActivity>>()

    // Screens are destroyed after each test, so none stays registered on the bus for the next one.
    @After
    fun destroy() = started.forEach { it.destroy() }

    /**
     * setup() carries the activity through create, start and resume. The default intent is
     * explicit and carries no data or extras, which is a plain launch.
     */
    private fun start(intent: Intent = Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java)) =
        Robolectric.buildActivity(HomePageActivity::class.java, intent).also { started += it }.setup().get()

    @Test
    fun hostsTheHomeFragment() {
        val home = start()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.container_fragment_fl) is HomeFragment)
    }

    @Test
    fun homeDeepLinkOpensTheProfile() {
        // The deep link carries udid=g7; the screen must turn it into an AuthorDetailActivity
        // launch for g7, typed "chatGirl".
        val intent = Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java)
            .setData(Uri.parse("sweetdate://app/home?udid=g7"))
        // nextStartedActivity removes and returns the earliest recorded launch, which here is the
        // one made during setup.
        val next = shadowOf(start(intent)).nextStartedActivity
        assertEquals(AuthorDetailActivity::class.java.name, next.component?.className)
        assertEquals("g7", next.getStringExtra(AuthorFragment.AuthorArgs.authorIdKey()))
        assertEquals("chatGirl", next.getStringExtra(AuthorFragment.AuthorArgs.typeKey()))
    }

    @Test
    fun aPushLinkToHomeOpensThatAuthor() {
        val home = start(Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java)
            .putExtra("uri_data", "sweetdate://app/home?udid=g8"))
        // the push's link is sent as a view intent; the system hands it to the screen declared for it
        val link = shadowOf(home).nextStartedActivity
        // Resolving with MATCH_DEFAULT_ONLY checks that the manifest routes this view intent back
        // to HomePageActivity.
        val screen = home.packageManager.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo.name
        assertEquals(HomePageActivity::class.java.name, screen)
        // single() also proves only one screen was started; newIntent delivers the link to that
        // running screen as the system would.
        started.single().newIntent(link)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(AuthorDetailActivity::class.java.name, next.component?.className)
        assertEquals("g8", next.getStringExtra(AuthorFragment.AuthorArgs.authorIdKey()))
    }

    @Test
    fun pushExtrasOpenTheChat() {
        // Push extras name the action (chat detail) and the girl g9, and the screen must open
        // ChatDetailActivity for g9.
        val intent = Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java)
            .putExtra(HomeFragment.actionKey(), PushActions.chatDetail())
            .putExtra(HomeFragment.girlIdKey(), "g9")
        val next = shadowOf(start(intent)).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, next.component?.className)
        assertEquals("g9", next.getStringExtra(ChatDetailActivity.authorIdKey()))
    }

    @Test
    fun busEventsOpenTheirScreens() {
        val home = start()
        // The payload is empty; only the tag decides which screen opens.
        RxBus.get().post("SHOW_ALONE_RANK", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AloneRankActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
    }

    @Test
    fun backAsksBeforeLeaving() {
        val home = start()
        // Going through the dispatcher reaches any callback the screen registered, rather than
        // finishing it directly.
        home.onBackPressedDispatcher.onBackPressed()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        // exitPopup is set once back is pressed; its ok button must finish the screen.
        home.exitPopup!!.findViewById<View>(R.id.ok).performClick()
        assertTrue(home.isFinishing)
    }

    /**
     * Records each SHOW_MSG_LIST payload in order, so the test can check both when the event came
     * and which tab it named.
     */
    class TabListener {
        val tabs = mutableListOf<String>()

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_MSG_LIST")])
        fun onTab(tab: String) {
            tabs += tab
        }
    }

    @Test
    fun tabPushesWaitASecondForTheHomeTabs() {
        val listener = TabListener()
        RxBus.get().register(listener)
        start(Intent(RuntimeEnvironment.getApplication(), HomePageActivity::class.java)
            .putExtra(HomeFragment.actionKey(), PushActions.openChatTab()))
        // Right after setup nothing has arrived, so the screen must hold the tab event back.
        assertTrue(listener.tabs.isEmpty())
        // idleFor moves the paused looper's clock one second ahead and runs what falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(MsgListTabs.chatTab()), listener.tabs)
        RxBus.get().unregister(listener)
    }

    @Test
    fun theSpecialOfferShowsAtMostOnceInFiveSeconds() {
        // The config offers one coin product, c1, before the screen starts.
        local.giveConfig("""{"chatProducts":{"coins":[{"goodsId":"c1"}]}}""")
        val home = start()
        RxBus.get().post("SPECIAL_SHOW_POP", "")
        shadowOf(Looper.getMainLooper()).idle()
        // The stamp is set when the offer is shown, so a value above zero proves it showed.
        val shown = home.specialProductsPopLastShowTime
        assertTrue(shown > 0)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
        // The short sleep lets time move on, so an unchanged stamp after the second post shows
        // that nothing was shown again within five seconds.
        Thread.sleep(5)
        RxBus.get().post("SPECIAL_SHOW_POP", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, home.specialProductsPopLastShowTime)
    }

    @Test
    fun updatePopupsOpenTheStorePage() {
        val home = start()
        // The payload is the package to update; the popup's ok button must open the store page for
        // exactly that package.
        RxBus.get().post("UPDATE_PACKAGE", "com.new.app")
        shadowOf(Looper.getMainLooper()).idle()
        val update = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(update.isShowing)
        assertEquals(CommonConfig.getInstance().updateMessage(), update.contentView.findViewById<TextView>(R.id.msg).text.toString())
        update.contentView.findViewById<View>(R.id.ok).performClick()
        assertEquals("market://details?id=com.new.app", shadowOf(home).nextStartedActivity.data.toString())

        // With no package named, the store page is the app's own.
        RxBus.get().post("UPDATE_APP", "")
        shadowOf(Looper.getMainLooper()).idle()
        val app = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // A fresh popup must appear rather than the first being reused, and clicking ok must
        // dismiss it.
        assertTrue(app !== update && app.isShowing)
        app.contentView.findViewById<View>(R.id.ok).performClick()
        assertEquals("market://details?id=${home.packageName}", shadowOf(home).nextStartedActivity.data.toString())
        assertTrue(!app.isShowing)
    }

    @Test
    fun theShortcutIsAskedForUntilTheLauncherConfirmsIt() {
        // Clearing the stored flag makes the screen treat the shortcut as not yet added.
        ListStorage.getInstance().remove(AppDefaults.shortcutKey())
        val home = start()
        val shortcuts = home.getSystemService(ShortcutManager::class.java)
        // Support is switched on after start but before the post, which is when the screen asks.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true)
        RxBus.get().post("SHOW_ADD_ICON", "")
        shadowOf(Looper.getMainLooper()).idle()
        // One pinned shortcut with id "Chatmeet", and the flag is stored as true afterwards.
        assertEquals(listOf("Chatmeet"), shortcuts.pinnedShortcuts.map { it.id })
        assertTrue(ListStorage.getInstance().getBoolean(AppDefaults.shortcutKey(), false))
    }

    @Test
    fun aWebPageIsPreloadedOnceIntoAHiddenWebView() {
        val home = start()
        val url = "http://127.0.0.1/pay/index.html"
        RxBus.get().post("PRE_LOAD_WEB_URL", url)
        shadowOf(Looper.getMainLooper()).idle()
        // The preloaded WebView is the container's first child, and a width of 1 keeps it out of
        // sight.
        val web = home.findViewById<ViewGroup>(R.id.container).getChildAt(0) as WebView
        assertEquals(1, web.layoutParams.width)
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        // Posting the same URL again must leave the back/forward list the same size, showing it
        // was not loaded twice.
        val loads = web.copyBackForwardList().size
        RxBus.get().post("PRE_LOAD_WEB_URL", url)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(loads, web.copyBackForwardList().size)
    }
}
