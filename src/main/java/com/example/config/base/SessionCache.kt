package com.example.config.base

import java.util.concurrent.ConcurrentHashMap

/** Values kept for the user's session with the home screen. */
class SessionCache private constructor() {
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
        private val INSTANCE = SessionCache()

        @JvmStatic
        fun get(): SessionCache = INSTANCE
    }
}
