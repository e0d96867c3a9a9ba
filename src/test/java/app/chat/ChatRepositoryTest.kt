/*
 * Checks ChatRepository against the MockWebServer in LocalServer: request paths, headers and form
 * bodies, which answers are kept in memory, how repeated pay reports and substep-detail requests
 * are held back, and which sends post UPDATE_MSG_LIST_ITEM on RxBus. Callbacks that arrive off the
 * main thread are waited for with awaitMain. A callback that has already run when the call
 * returns, or a requestCount that did not grow, shows a cache hit.
 */
package app.chat

import com.example.config.UserSession
import com.example.config.model.SubstepDetail
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import com.example.config.model.SendModel
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import org.junit.Assert.assertTrue
import com.example.config.model.VideoListModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertNull
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatRepositoryTest {

    @get:Rule
    val local = LocalServer()
    /**
     * This is a getter, so each use reads the server of the current test's rule.
     */
    private val server get() = local.server

    /** Idles the main looper until [done] holds (the answer comes back on an io thread first). */
    @Test
    fun requestsCarryTheUserAndTagListIsCachedAfterTheFirstAnswer() {
        // The id set here must come back as the userId request header.
        UserSession.setUserId("u42")
        server.enqueue(MockResponse().setBody("""{"itemList":["a","b"]}"""))
        var first: ArrayList<Any>? = null
        ChatRepository.fetchTagList { first = it }
        // The first call goes to the network, so the test idles the main looper until the callback
        // has stored the list.
        local.awaitMain { first != null }
        assertEquals(listOf("a", "b"), first)
        // takeRequest returns null after one second without a request, and the !! then fails the
        // test.
        val request = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/api/tag/list", request.path)
        assertEquals("u42", request.getHeader("userId"))

        var second: ArrayList<Any>? = null
        // No second answer is enqueued. The list must come from memory, synchronously, because
        // assertSame runs right after the call without waiting.
        ChatRepository.fetchTagList { second = it }
        assertSame(first, second)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun payReportsAreThrottled() {
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        // A second answer is queued so that a second report would be answered rather than hang;
        // the count below must still stay at one.
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        ChatRepository.reportPay("google", "a1", "p1")
        ChatRepository.reportPay("google", "a1", "p1")
        val request = server.takeRequest(2, TimeUnit.SECONDS)!!
        // The field order is payType, chatProductId, authorId. The call reportPay("google", "a1",
        // "p1") therefore passes the author second and the product third.
        assertEquals("payType=google&chatProductId=p1&authorId=a1", request.body.readUtf8())
        // Gives a second report, if one were sent, time to reach the server before the count is
        // checked.
        Thread.sleep(300)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun substepDetailIsReusedUnlessADayIsAboutToBeClaimable() {
        // One minute ahead (60_000 ms), which falls inside the three-minute window that makes the
        // next call ask again.
        val soon = System.currentTimeMillis() + 60_000
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{"dayList":[{"canClaimTime":$soon}]}}"""))
        // canClaimTime 0 lies in the past, so this second answer does not force a third request.
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{"dayList":[{"canClaimTime":0}]}}"""))
        var detail: SubstepDetail? = null
        ChatRepository.fetchSubstepDetail(1) { detail = it }
        local.awaitMain { detail != null }
        assertEquals(soon, detail!!.dayList!![0].canClaimTime)

        // a day was claimable within three minutes: the next call asks again
        detail = null
        ChatRepository.fetchSubstepDetail(1) { detail = it }
        local.awaitMain { detail != null }
        assertEquals(0L, detail!!.dayList!![0].canClaimTime)
        assertEquals(2, server.requestCount)

        // now the answer is fresh and is served from memory
        var cached: SubstepDetail? = null
        // The call passes argument 2 instead of 1, yet the stored detail comes back synchronously,
        // without a third request.
        ChatRepository.fetchSubstepDetail(2) { cached = it }
        assertNotNull(cached)
        assertSame(detail, cached)
        assertEquals(2, server.requestCount)
    }

    /**
     * Records every onNext item and ignores errors and completion, so a failed call shows up only
     * as nothing collected.
     */
    private class Collect : Observer<Any> {
        /**
         * CopyOnWriteArrayList is used because items are added from callback threads while the
         * test thread reads the list.
         */
        val got = CopyOnWriteArrayList<Any>()
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(t: Any) {
            got += t
        }
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    @Test
    fun matchGirlsAreAskedForByPageInTheMatchArea() {
        server.enqueue(MockResponse().setBody("{}"))
        ChatRepository.fetchMatchGirls(2, Collect())
        // The page number 2 is sent as given; areaId=4 and type=match are added by fetchMatchGirls
        // itself.
        assertEquals("/api/girl/list?areaId=4&page=2&type=match", server.takeRequest(2, TimeUnit.SECONDS)!!.path)
    }

    @Test
    fun girlInfoIsCachedAndTheCopyIsServedWithoutItsRoom() {
        server.enqueue(MockResponse().setBody("""{"girlInfo":{"roomInfo":{}}}"""))
        val first = Collect()
        ChatRepository.chatGirlInfo("g1", 1, false, true, first)
        local.awaitMain { first.got.isNotEmpty() }
        assertNotNull((first.got.single() as VideoListModel).girlInfo!!.roomInfo)

        // The second request fails with a 500, so the model the observer still gets comes from the
        // cache, and the test expects its girlInfo to lack roomInfo.
        server.enqueue(MockResponse().setResponseCode(500))
        val second = Collect()
        ChatRepository.chatGirlInfo("g1", 1, false, true, second)
        local.awaitMain { second.got.isNotEmpty() }
        assertNull((second.got.single() as VideoListModel).girlInfo!!.roomInfo)
    }

    class MessageListener {
        val updates = CopyOnWriteArrayList<Any>()

        /**
         * EventThread.SINGLE delivers on a thread other than the test thread, hence the
         * thread-safe list.
         */
        @Subscribe(thread = EventThread.SINGLE, tags = [Tag("UPDATE_MSG_LIST_ITEM")])
        fun onUpdate(model: SendModel) {
            updates += model
        }
    }

    @Test
    fun ratingsSendTheirTagsJoinedAndSentMessagesUpdateTheList() {
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        ChatRepository.rateAuthor("g1", 4.5f, "rate", null, "video", arrayListOf(3, 7, 9))
        val rating = server.takeRequest(2, TimeUnit.SECONDS)!!
        assertEquals("/api/author/rate", rating.path)
        // The tags 3, 7 and 9 are joined with commas; %2C is the comma URL-encoded in the form
        // body.
        assertTrue(rating.body.readUtf8().endsWith("tags=3%2C7%2C9"))

        val listener = MessageListener()
        RxBus.get().register(listener)
        // The two sends are answered with code 1 and then code 0. Both answers reach the observer,
        // but only one list update is expected.
        server.enqueue(MockResponse().setBody("""{"code":1}"""))
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        val answers = Collect()
        ChatRepository.sendMsg("hi", "text", "a1", "", "").subscribe(answers)
        local.awaitMain { answers.got.size == 1 }
        ChatRepository.sendMsg("hi again", "text", "a1", "", "").subscribe(answers)
        local.awaitMain { answers.got.size == 2 }
        // Gives the SINGLE-thread delivery time to arrive before the updates are counted.
        Thread.sleep(100)
        assertEquals(1, listener.updates.size)
        // RxBus.get() returns a bus shared across tests, so the listener is removed to keep later
        // events away from it.
        RxBus.get().unregister(listener)
    }
}
