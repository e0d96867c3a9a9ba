package com.example.config.base

import java.util.concurrent.ConcurrentHashMap

/** Results of requests kept for the home screen's lifetime. */
class RequestCache private constructor() {
    /**
     * One map for the whole process; clear() empties it for every caller.
     */
    private val values = ConcurrentHashMap<String, Any>()

    fun clear() {
        values.clear()
    }

    companion object {
        /**
         * The only instance; get() always returns it, so every caller shares its values.
         */
        private val INSTANCE = RequestCache()

        @JvmStatic
        fun get(): RequestCache = INSTANCE
    }
}
