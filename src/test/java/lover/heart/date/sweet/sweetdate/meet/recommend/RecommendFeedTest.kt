package lover.heart.date.sweet.sweetdate.meet.recommend

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.other.author.AuthorDetailActivity
import com.example.other.liveroom.LiveRoomActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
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
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class RecommendFeedTest {

    @get:Rule
    val local = LocalServer()
    private val server get() = local.server
    private val pages = ConcurrentLinkedQueue<MockResponse>()
    private val pageRequests = CopyOnWriteArrayList<String>()
    private val others = ConcurrentHashMap<String, String>()
    private val otherRequests = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        // feed pages are answered in order; other calls get their set answer or an empty one
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!.substringBefore('?')
                if (path != "/api/girl/recommend") {
                    otherRequests += path + " " + request.body.readUtf8()
                    return MockResponse().setBody(others[path] ?: "{}")
                }
                pageRequests += request.path!!
                return pages.poll() ?: MockResponse().setResponseCode(404)
            }
        }
    }

    private fun girls(count: Int, from: Int = 0) = (from until from + count).joinToString(",", "{\"itemList\":[", "]}") {
        val covers = if (it == 2) ""","resourceList":[{"coverList":["c.jpg"]}]""" else ""
        """{"udid":"g$it","authorId":"a$it","nickname":"n$it","living":${it == 1}$covers}"""
    }

    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private val started = mutableListOf<ActivityController<HomePageActivity>>()

    // Screens are destroyed after each test, so none stays registered on the bus for the next one.
    @After
    fun destroy() = started.forEach { it.destroy() }

    private fun home() = Robolectric.buildActivity(HomePageActivity::class.java).also { started += it }.setup().get()

    private fun feed(home: HomePageActivity) = home.findViewById<RecyclerView>(R.id.recommend_rv)

    @Test
    fun loadsTheFirstPageIntoATwoColumnGridAndOpensCards() {
        pages.add(MockResponse().setBody(girls(3)))
        val home = home()
        val list = feed(home)
        awaitMain { (list.adapter?.itemCount ?: 0) == 3 }
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        assertTrue(pageRequests[0].startsWith("/api/girl/recommend?type=${RecommendBaseFragment.PageType.HOT.PAGE}&"))
        assertTrue(pageRequests[0].contains("page=1"))

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(AuthorDetailActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(LiveRoomActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val player = shadowOf(home).nextStartedActivity
        assertEquals(PlayVerticalActivity::class.java.name, player.component?.className)
        assertEquals(2, player.getIntExtra(PlayVerticalFragment.PlayVerticalExtras.indexKey(), -1))
    }

    @Test
    fun scrollingDownAFullPageLoadsTheNextOne() {
        pages.add(MockResponse().setBody(girls(20)))
        pages.add(MockResponse().setBody(girls(3, 20)))
        val home = home()
        val list = feed(home)
        awaitMain { (list.adapter?.itemCount ?: 0) == 20 }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.smoothScrollBy(0, 100_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        awaitMain { (list.adapter?.itemCount ?: 0) == 23 }
        assertEquals(23, list.adapter!!.itemCount)
        assertTrue(pageRequests[1].contains("page=2"))
        // a short page was the last one
        val fragment = home.supportFragmentManager.fragments.first().childFragmentManager.fragments
            .first() as RecommendBaseFragment
        assertEquals(23, fragment.presenter.dataCount())
        fragment.presenter.loadMore()
        Thread.sleep(200)
        assertEquals(2, pageRequests.size)
    }

    @Test
    fun aFailedLoadShowsTheErrorViewAndItsRefreshRetries() {
        pages.add(MockResponse().setResponseCode(500))
        pages.add(MockResponse().setBody(girls(1)))
        val home = home()
        val list = feed(home)
        awaitMain { home.findViewById<View>(R.id.empty_tip)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty_tip).visibility)
        assertEquals(View.GONE, list.visibility)

        home.findViewById<View>(R.id.refresh_btn).performClick()
        awaitMain { list.adapter?.itemCount == 1 }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.empty_tip).visibility)
    }

    @Test
    fun theLikeTabOffersHotGirlsWhenTheUserLikesNobody() {
        others["/api/relation/iLike"] = """{"itemList":[]}"""
        others["/api/girl/hot"] = girls(2)
        val home = home()
        (home.supportFragmentManager.fragments.first().view as ViewPager2).setCurrentItem(3, false)
        var offered: RecyclerView? = null
        awaitMain {
            offered = home.findViewById(R.id.recommend_girl_list)
            (offered?.adapter?.itemCount ?: 0) == 2
        }
        assertEquals(2, offered!!.adapter!!.itemCount)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty_rec_tip).visibility)
    }

    @Test
    fun cardButtonsFollowAndOfferVip() {
        pages.add(MockResponse().setBody(girls(1)))
        others["/api/girl/like"] = """{"code":0}"""
        val home = home()
        val list = feed(home)
        awaitMain { list.adapter?.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        val card = list.findViewHolderForAdapterPosition(0)!!.itemView

        card.findViewById<View>(R.id.to_follow_default).performClick()
        awaitMain { otherRequests.any { it.startsWith("/api/girl/like ") } }
        assertTrue(otherRequests.contains("/api/girl/like authorId=g0"))

        card.findViewById<View>(R.id.iv_recommend_bg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
    }

    class PartyListener {
        var opened = 0

        @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_PARTY_ACTIVITY")])
        fun onOpen(arg: String) {
            opened++
        }
    }

    @Test
    fun bannerAndCoupleSpaceCardsTakeTheirRoutes() {
        pages.add(MockResponse().setBody("""{"itemList":[
            {"udid":"b","recommendAdapterType":1},
            {"udid":"c","recommendAdapterType":4,"coupleSpaceCard":{"userInfo":{"deviceId":42},"girlInfo":{"authorId":"a9"}}}]}"""))
        val listener = PartyListener()
        RxBus.get().register(listener)
        val home = home()
        val list = feed(home)
        awaitMain { list.adapter?.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(0))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, listener.opened)
        RxBus.get().unregister(listener)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val couple = shadowOf(home).nextStartedActivity
        assertEquals(CoupleZoneActivity::class.java.name, couple.component?.className)
        assertEquals("42", couple.getStringExtra("PARAM_USERID"))
        assertEquals("a9", couple.getStringExtra("PARAM_GIRLID"))
    }
}
