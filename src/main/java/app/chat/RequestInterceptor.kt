package app.chat

import com.example.config.UserSession
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the server who is asking: every request carries the user id and asks for JSON.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value already set under these names instead of adding a second
        // one.
        val request = chain.request().newBuilder()
            .header("userId", UserSession.getUserId())
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
