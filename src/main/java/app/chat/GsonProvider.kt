package app.chat

import com.google.gson.Gson

/**
 * The one Gson of the API client, for request bodies and responses.
 */
object GsonProvider {
    /**
     * Built once and shared. Gson instances can be reused across threads.
     */
    private val gson = Gson()

    fun getGson(): Gson {
        return gson
    }
}
