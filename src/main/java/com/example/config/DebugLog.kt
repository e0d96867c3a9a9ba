/*
 * Thin wrappers over android.util.Log; @JvmStatic lets Java callers write DebugLog.e(...)
 * directly, and error also logs the throwable's stack trace.
 */
package com.example.config

import android.util.Log

/** Log wrapper: each verb writes to logcat at its level. */
object DebugLog {

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * log writes at verbose level, below debug.
     */
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.v(tag, msg)
    }
}
