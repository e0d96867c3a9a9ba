/*
 * Exercises the home screen's recommend feed against the rule's mock web server. setUp installs a
 * dispatcher that answers /api/girl/recommend from the pages queue in order and returns 404 once
 * the queue is empty, recording each full path. Any other path gets its entry in others or "{}",
 * and the dispatcher records the path together with the request body. Tests queue JSON built by
 * girls(), start the home screen, and wait through local.awaitMain until the feed shows what was
 * queued. They then lay the list out by hand, tap it with real touch events through tap(), and
 * assert the launches, popups and requests that follow. The After method destroys the screens and
 * clears the stored reported authors.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.example.other.author.AuthorDetailActivity
import com.example.other.liveroom.LiveRoomActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.After
import org.robolectric.android.controller.ActivityController
import com.example.other.newplay.play.vertical.PlayVerticalActivity
import com.example.other.newplay.play.vertical.PlayVerticalFragment
import com.example.other.couple.CoupleZoneActivity
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import app.chat.LocalServer
import com.example.config.ListStorage
import constants.AppDefaults
import lover.heart.date.sweet.sweetdate.profile.AloneRankActivity
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class RecommendFeedTest {

    @get:Rule
    val local = LocalServer()
    /**
     * A getter, so each use reads the rule's current server.
     */
    private val server get() = local.server
    /**
     * The concurrent collections exist because the dispatcher runs on the mock server's threads
     * while the test reads from the main thread. Each feed request polls one response from this
     * queue.
     */
    private val pages = ConcurrentLinkedQueue<MockResponse>()
    /**
     * Full feed paths with their query, so tests can check type= and page=.
     */
    private val pageRequests = CopyOnWriteArrayList<String>()
    /**
     * Canned bodies keyed by path with the query stripped.
     */
    private val others = ConcurrentHashMap<String, String>()
    private val otherRequests = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        // feed pages are answered in order; other calls get their set answer or an empty one
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The query is cut off so the feed check and the lookup in others match on path
                // alone.
                val path = request.path!!.substringBefore('?')
                if (path != "/api/girl/recommend") {
                    // Recorded as path, a space, then the body, for example "/api/girl/like
                    // authorId=g0".
                    otherRequests += path + " " + request.body.readUtf8()
                    return MockResponse().setBody(others[path] ?: "{}")
                }
                pageRequests += request.path!!
                return pages.poll() ?: MockResponse().setResponseCode(404)
            }
        }
    }

    /**
     * Builds an itemList of count girls numbered from `from`, so girls(3, 20) yields g20 to g22.
     * Only number 1 is living, and only number 2 has one cover in its resourceList. The flags
     * follow the absolute number, so girls(3, 20) has neither.
     */
    private fun girls(count: Int, from: Int = 0) = (from until from + count).joinToString(",", "{\"itemList\":[", "]}") {
        val covers = if (it == 2) ""","resourceList":[{"coverList":["c.jpg"]}]""" else ""
        """{"udid":"g$it","authorId":"a$it","nickname":"n$it","living":${it == 1}$covers}"""
    }

    /**
     * Screens started by home(); a test may remove one to destroy it early.
     */
    private val started = mutableListOf<ActivityController<HomePageActivity>>()

    // Screens are destroyed after each test, so none stays registered on the bus for the next one;
    // a girl reported in a test is forgotten.
    @After
    fun destroy() {
        started.forEach { it.destroy() }
        ListStorage.getInstance().remove(AppDefaults.reportedAuthorsKey())
    }

    /**
     * Starts a plain home screen with the default intent and records its controller for the After
     * method.
     */
    private fun home() = Robolectric.buildActivity(HomePageActivity::class.java).also { started += it }.setup().get()

    /**
     * Looks the list up from the activity, so it returns the first R.id.recommend_rv in the view
     * tree.
     */
    private fun feed(home: HomePageActivity) = home.findViewById<RecyclerView>(R.id.recommend_rv)

    // The list is laid out by hand, 480 wide: the window's own layout pass shrinks it.
    private fun layOut(list: RecyclerView, height: Int) {
        // EXACTLY specs force the list to 480 by height whatever its layout params. It then binds
        // enough rows to fill that space, which card() needs, because unbound positions have no
        // view holder and the !! would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, height)
    }

    private fun card(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id)

    // A real touch: down and up at the middle of the view, dispatched through the list (or page).
    private fun tap(list: ViewGroup, view: View) {
        // The offsets are relative to the list. For example, a 240×300 view at screen (240, 0) in
        // a list at (0, 0) is tapped at (360, 150).
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val origin = IntArray(2).also { list.getLocationOnScreen(it) }
        val x = (at[0] - origin[0] + view.width / 2).toFloat()
        val y = (at[1] - origin[1] + view.height / 2).toFloat()
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up comes 50 ms after the down at the same spot, so the pair reads as a tap, not a
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // A click is posted to the main looper on the up event, so idling runs it before the test
        // checks launches.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loadsTheFirstPageIntoATwoColumnGridAndOpensCards() {
        // g0 is plain, g1 is live and g2 has a cover, so each card should open a different screen.
        pages.add(MockResponse().setBody(girls(3)))
        val home = home()
        val list = feed(home)
        // The page arrives off the main thread, so the test waits until the adapter holds three
        // rows.
        local.awaitMain { (list.adapter?.itemCount ?: 0) == 3 }
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // The first request asks for the HOT page type and page 1.
        assertTrue(pageRequests[0].startsWith("/api/girl/recommend?type=${RecommendBaseFragment.PageType.HOT.PAGE}&"))
        assertTrue(pageRequests[0].contains("page=1"))

        layOut(list, 800)
        tap(list, card(list, 0, R.id.iv_recommend_photo))
        assertEquals(AuthorDetailActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        tap(list, card(list, 1, R.id.iv_recommend_photo))
        assertEquals(LiveRoomActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        tap(list, card(list, 2, R.id.iv_recommend_photo))
        // g2 has a cover, so the vertical player opens at its position, 2.
        val player = shadowOf(home).nextStartedActivity
        assertEquals(PlayVerticalActivity::class.java.name, player.component?.className)
        assertEquals(2, player.getIntExtra(PlayVerticalFragment.PlayVerticalExtras.indexKey(), -1))
    }

    @Test
    fun scrollingDownAFullPageLoadsTheNextOne() {
        // The first page is full at 20 rows; the second holds 3, g20 to g22.
        pages.add(MockResponse().setBody(girls(20)))
        pages.add(MockResponse().setBody(girls(3, 20)))
        val home = home()
        val list = feed(home)
        local.awaitMain { (list.adapter?.itemCount ?: 0) == 20 }
        layOut(list, 800)
        // The scroll reaches far past the end. A smooth scroll runs on animation frames, so the
        // looper is advanced three seconds to let it reach the bottom.
        list.smoothScrollBy(0, 100_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        local.awaitMain { (list.adapter?.itemCount ?: 0) == 23 }
        assertEquals(23, list.adapter!!.itemCount)
        assertTrue(pageRequests[1].contains("page=2"))
        // a short page was the last one
        val fragment = home.supportFragmentManager.fragments.first().childFragmentManager.fragments
            .first() as RecommendBaseFragment
        assertEquals(23, fragment.presenter.dataCount())
        // After a short page, loadMore must not ask again. The 200 ms sleep gives a stray request
        // time to reach the server before the count is checked.
        fragment.presenter.loadMore()
        Thread.sleep(200)
        assertEquals(2, pageRequests.size)
    }

    @Test
    fun aFailedLoadShowsTheErrorViewAndItsRefreshRetries() {
        // The first load fails with 500, and the one-girl page answers the retry.
        pages.add(MockResponse().setResponseCode(500))
        pages.add(MockResponse().setBody(girls(1)))
        val home = home()
        val list = feed(home)
        local.awaitMain { home.findViewById<View>(R.id.empty_tip)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty_tip).visibility)
        assertEquals(View.GONE, list.visibility)

        // The refresh button retries the load, which takes the queued one-girl page.
        home.findViewById<View>(R.id.refresh_btn).performClick()
        local.awaitMain { list.adapter?.itemCount == 1 }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.empty_tip).visibility)
    }

    @Test
    fun loadsEndingAfterTheFeedIsGoneAreDropped() {
        // no page is queued, so HOT's loads fail; the LIKE tab's user likes nobody
        val home = home()
        val tabs = home.supportFragmentManager.fragments.first()
        val hot = tabs.childFragmentManager.fragments.first() as RecommendBaseFragment
        local.awaitMain { hot.view?.findViewById<View>(R.id.empty_tip)?.visibility == View.VISIBLE }
        (tabs.view as ViewPager2).setCurrentItem(3, false)
        var like: RecommendLikeFragment? = null
        // The fragment is searched for on each poll, since it may not exist yet.
        local.awaitMain {
            like = tabs.childFragmentManager.fragments.firstOrNull { it is RecommendLikeFragment } as RecommendLikeFragment?
            like?.view?.findViewById<View>(R.id.empty_tip)?.visibility == View.VISIBLE
        }
        // The spinners are kept before the screen goes, so they can still be checked after the
        // fragments detach.
        val spinners = listOf(hot.requireView(), like!!.requireView()).map { it.findViewById<SwipeRefreshLayout>(R.id.recommend_refresh) }

        // the screen is closed, then each tab's presenter hears back from a load
        started.removeAt(0).destroy()
        hot.presenter.refresh()
        like!!.presenter.refresh()
        // Both spinners stopping shows each presenter handled its answer after the detach.
        local.awaitMain { spinners.none { it.isRefreshing } }
        // the tabs were detached, and the app did not crash
        assertTrue(hot.activity == null && like!!.activity == null)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun theLikeTabOffersHotGirlsWhenTheUserLikesNobody() {
        // The user likes nobody, and the hot list answers with two girls.
        others["/api/relation/iLike"] = """{"itemList":[]}"""
        others["/api/girl/hot"] = girls(2)
        val home = home()
        (home.supportFragmentManager.fragments.first().view as ViewPager2).setCurrentItem(3, false)
        var offered: RecyclerView? = null
        local.awaitMain {
            offered = home.findViewById(R.id.recommend_girl_list)
            (offered?.adapter?.itemCount ?: 0) == 2
        }
        assertEquals(2, offered!!.adapter!!.itemCount)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty_rec_tip).visibility)

        // Refresh asks for the follow tab, which the home screen answers from a screen in front of it
        val front = Robolectric.buildActivity(AloneRankActivity::class.java).setup()
        val like = home.supportFragmentManager.fragments.first().childFragmentManager.fragments
            .first { it is RecommendLikeFragment }
        tap(like.requireView() as ViewGroup, like.requireView().findViewById(R.id.refresh_btn))
        // The relaunch is read from the front screen's shadow, not from home's.
        val back = shadowOf(front.get()).nextStartedActivity
        // The front screen is not in started, so it is destroyed here.
        front.destroy()
        assertEquals(HomePageActivity::class.java.name, back?.component?.className)
        // Only the CLEAR_TOP bit is compared, so any other flags do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    @Test
    fun adRowsOpenTheirLinkOrTheVipOfferAndFollowTogglesOnTheServersAnswer() {
        val link = server.url("/offer").toString()
        // g0 is a normal card, ad1 is an ad whose feedCardItem links to /offer, and ad2 is an ad
        // with no link.
        pages.add(MockResponse().setBody("""{"itemList":[{"udid":"g0","authorId":"a0","nickname":"n0"},
            {"udid":"ad1","recommendAdapterType":3,"feedCardItem":{"uri":"$link"}},
            {"udid":"ad2","recommendAdapterType":3}]}"""))
        others["/api/girl/like"] = """{"code":0}"""
        others["/api/girl/dislike"] = """{"code":0}"""
        val home = home()
        val list = feed(home)
        local.awaitMain { list.adapter?.itemCount == 3 }
        layOut(list, 800)

        tap(list, card(list, 1, R.id.iv_recommend_bg))
        // The link's launch is recorded on the application, not on the home screen.
        assertEquals(Uri.parse(link), shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.data)
        tap(list, card(list, 2, R.id.iv_recommend_bg))
        // An ad without a link shows a popup instead.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)

        tap(list, card(list, 0, R.id.to_follow_default))
        // The follow button changes only once the server answers, so the test waits for it.
        local.awaitMain { card(list, 0, R.id.to_follow_default).isSelected }
        // The like is sent with the udid g0, not the authorId a0.
        assertTrue(otherRequests.contains("/api/girl/like authorId=g0"))
        assertTrue(card(list, 0, R.id.to_follow_default).isSelected)
        tap(list, card(list, 0, R.id.to_follow_default))
        local.awaitMain { !card(list, 0, R.id.to_follow_default).isSelected }
        assertTrue(otherRequests.contains("/api/girl/dislike authorId=g0"))
        // The second tap must send a dislike, not another like, so exactly one like request
        // exists.
        assertEquals(1, otherRequests.count { it.startsWith("/api/girl/like ") })
    }

    @Test
    fun aReportedGirlLeavesHot() {
        pages.add(MockResponse().setBody(girls(3)))
        val home = home()
        val list = feed(home)
        local.awaitMain { list.adapter?.itemCount == 3 }
        // Reporting g2 must drop it from the HOT list and keep the rest in order.
        RxBus.get().post("REPORT_AUTHOR", "g2")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("g0", "g1"), (list.adapter as RecommendAdapter).data.map { it.udid })
    }

    /**
     * Counts OPEN_PARTY_ACTIVITY posts, so the test can check that a banner tap posts exactly one.
     */
    class PartyListener {
        var opened = 0

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_PARTY_ACTIVITY")])
        fun onOpen(arg: String) {
            opened++
        }
    }

    @Test
    fun bannerAndCoupleSpaceCardsTakeTheirRoutes() {
        // b is a banner (type 1). c is a couple card (type 4) with user deviceId 42 and girl
        // authorId a9.
        pages.add(MockResponse().setBody("""{"itemList":[
            {"udid":"b","recommendAdapterType":1},
            {"udid":"c","recommendAdapterType":4,"coupleSpaceCard":{"userInfo":{"deviceId":42},"girlInfo":{"authorId":"a9"}}}]}"""))
        val listener = PartyListener()
        RxBus.get().register(listener)
        val home = home()
        val list = feed(home)
        local.awaitMain { list.adapter?.itemCount == 2 }
        // The taller layout makes room to bind both rows, since the banner takes a full row.
        layOut(list, 1600)
        // A span size of 2 fills both columns of the grid for the banner.
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(0))

        tap(list, card(list, 0, R.id.iv_recommend_photo))
        assertEquals(1, listener.opened)
        // The listener is unregistered before the next tap, so the couple card is not counted.
        RxBus.get().unregister(listener)

        tap(list, card(list, 1, R.id.iv_recommend_photo))
        val couple = shadowOf(home).nextStartedActivity
        assertEquals(CoupleZoneActivity::class.java.name, couple.component?.className)
        // The numeric deviceId 42 must reach the couple screen as the string "42".
        assertEquals("42", couple.getStringExtra("PARAM_USERID"))
        assertEquals("a9", couple.getStringExtra("PARAM_GIRLID"))
    }
}
