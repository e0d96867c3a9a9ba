package app.chat

import android.os.Looper
import com.example.config.CommonConfig
import com.example.config.LoginHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Points ChatRepository at a MockWebServer on this machine while a test runs. The paths in
 * [answers] always get their answer (api/config an empty config unless a test sets one); other
 * calls get what was enqueued, in order.
 */
class LocalServer : ExternalResource() {
    val server = MockWebServer()
    /**
     * Keys are paths without the query string. A test may add entries before the calls they should
     * answer.
     */
    val answers = hashMapOf("/api/config" to "{}")

    override fun before() {
        // A fixed answer wins over the queue; the query is dropped first, so /api/config?x=1 also
        // matches.
        server.dispatcher = object : QueueDispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                answers[request.path!!.substringBefore('?')]?.let { MockResponse().setBody(it) } ?: super.dispatch(request)
        }
        server.start()
        // From here on, every ChatRepository call in the test goes to this server.
        ChatRepository.switchBaseUrl(server.url("/").toString())
    }

    override fun after() = server.shutdown()

    /** Runs the main looper until [done] holds (5 s at most). */
    fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Sleeps and idles in turn, giving io-thread work time to post back to the main looper.
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Fails the test if the five seconds ran out before [done] held.
        assertTrue(done())
    }

    /** The app asks for its config and the server answers [json]. */
    fun giveConfig(json: String) {
        answers["/api/config"] = json
        // Compared by identity: only a new config object shows that the answer was applied.
        val before = CommonConfig.getInstance().configData
        CommonConfig.getInstance().requestConfig()
        awaitMain { CommonConfig.getInstance().configData !== before }
    }

    /** The guest sign-in, answered by the server with [json]. */
    fun signIn(json: String) {
        answers["/api/user/login"] = json
        LoginHelper.startLoginMock()
        // Waits until the stored user has an id, so [json] must carry a userId.
        awaitMain { CommonConfig.getInstance().getUser().userId != null }
    }

    /** The paths the server was asked for since the last call. */
    fun paths(): List<String> = generateSequence { server.takeRequest(0, TimeUnit.MILLISECONDS) }.map { it.path!!.substringBefore('?') }.toList()
}
