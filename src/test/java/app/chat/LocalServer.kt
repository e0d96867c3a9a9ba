package app.chat

import okhttp3.mockwebserver.MockWebServer
import org.junit.rules.ExternalResource

/** Points ChatRepository at a MockWebServer on this machine while a test runs. */
class LocalServer : ExternalResource() {
    val server = MockWebServer()

    override fun before() {
        server.start()
        ChatRepository.switchBaseUrl(server.url("/").toString())
    }

    override fun after() = server.shutdown()
}
