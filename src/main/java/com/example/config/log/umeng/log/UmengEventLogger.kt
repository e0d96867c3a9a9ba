package com.example.config.log.umeng.log

import android.util.Log

/** Counter-style event logger. No analytics SDK is linked, so events go to the local log. */
class UmengEventLogger private constructor() {

    /**
     * Only the id is recorded; this logger takes no properties.
     */
    fun onEvent(eventId: String) {
        Log.d("UmengEventLogger", eventId)
    }

    companion object {
        val instance = UmengEventLogger()
    }
}
