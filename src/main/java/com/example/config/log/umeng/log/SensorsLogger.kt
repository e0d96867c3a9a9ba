package com.example.config.log.umeng.log

import android.util.Log
import org.json.JSONObject

/**
 * Analytics event logger. No analytics SDK is linked, so events go to the local log.
 */
class SensorsLogger private constructor() {

    /** Records an event with its properties. */
    fun track(event: String, props: JSONObject) {
        // The properties print as one-line JSON after the event name, e.g. follow
        // {"author_id":"7"}.
        Log.d(TAG, "$event $props")
    }

    fun trackClick(props: JSONObject) {
        track(CLICK, props)
    }

    fun trackShow(props: JSONObject) {
        track(SHOW, props)
    }

    companion object {
        private const val TAG = "SensorsLogger"
        private const val CLICK = "element_click"
        private const val SHOW = "element_show"
        /**
         * The only instance; getInstance always returns it.
         */
        private val instance = SensorsLogger()

        @JvmStatic
        fun getInstance(): SensorsLogger = instance
    }
}
