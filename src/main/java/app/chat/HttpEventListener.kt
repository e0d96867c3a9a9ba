/*
 * Times each API call from callStart to callEnd or callFailed and logs the duration in
 * milliseconds with the request's encoded path.
 */
package app.chat

import com.example.config.DebugLog
import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException

/**
 * Logs how long each API call took, and the calls that failed.
 */
class HttpEventListener(private val url: String) : EventListener() {
    /**
     * The factory creates one listener per call, so this start time belongs to that call alone.
     */
    private var startNs = 0L

    override fun callStart(call: Call) {
        startNs = System.nanoTime()
    }

    override fun callEnd(call: Call) {
        // Integer division truncates: 2,900,000 ns is logged as 2ms.
        DebugLog.e(ChatRepository.getTag(), "$url ${(System.nanoTime() - startNs) / 1_000_000}ms")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        DebugLog.e(ChatRepository.getTag(), "$url failed after ${(System.nanoTime() - startNs) / 1_000_000}ms: ${ioe.message}")
    }

    companion object {
        private val factory = object : EventListener.Factory {
            override fun create(call: Call): EventListener = HttpEventListener(call.request().url.encodedPath)
        }

        fun getFactory(): EventListener.Factory {
            return factory
        }
    }
}
