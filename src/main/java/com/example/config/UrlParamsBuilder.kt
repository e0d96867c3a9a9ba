package com.example.config

import java.net.URLEncoder
import java.util.Locale

/**
 * Builds the query part of an app web page's url: the user's id, device id and language, then
 * [params]. [isFirst] starts it with "?" (the url has no query yet), else with "&".
 */
object UrlParamsBuilder {

    fun buildQuery(params: Map<String, Any?>, isFirst: Boolean, encode: Boolean): String {
        val all = LinkedHashMap<String, Any?>()
        all["userId"] = UserSession.getUserId()
        all["udid"] = DeviceIdProvider.getUdid()
        all["lang"] = Locale.getDefault().language
        // Added after the defaults, so a param named userId, udid or lang replaces that value in
        // its place.
        all.putAll(params)
        val query = all.entries.joinToString("&") { (key, value) ->
            val text = value?.toString() ?: ""
            // Keys are never encoded, and a null value becomes empty, e.g. "source=".
            key + "=" + if (encode) URLEncoder.encode(text, "UTF-8") else text
        }
        return (if (isFirst) "?" else "&") + query
    }
}
