/*
 * Counts started activities: the first start stamps foregroundSince, and the stop that brings the
 * count back to zero logs the elapsed milliseconds. start() and stop() attach and detach one
 * shared callbacks object, and all state lives in this object, so only one measurement runs at a
 * time.
 */
package com.example.config

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * While started, measures each stay of the app in the foreground (from the first started activity
 * to the last stopped one) and logs its length under the given mode.
 */
object ForegroundTracker {
    private const val TAG = "ForegroundTracker"
    private var enabled = true
    private var mode = ""
    private var startedCount = 0
    private var foregroundSince = 0L
    private var app: Application? = null

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // The post-increment tests the old value, so only the 0→1 step stamps the time; a
            // second activity starting while one is visible leaves it alone.
            if (startedCount++ == 0) foregroundSince = System.currentTimeMillis()
        }

        override fun onActivityStopped(activity: Activity) {
            // The guard stops the count going negative on stops of activities started before
            // registration; such a stop neither counts nor logs.
            if (startedCount > 0 && --startedCount == 0) {
                DebugLog.info(TAG, "$mode foreground ${System.currentTimeMillis() - foregroundSince} ms")
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun isEnabled(): Boolean = enabled

    fun start(mode: String) {
        // stop() first detaches any earlier registration and zeroes the count, so repeated start
        // calls never register the callbacks twice.
        stop()
        this.mode = mode
        // When the context is not an Application, nothing is registered, though mode is already
        // updated.
        val application = AppContextHolder.context() as? Application ?: return
        app = application
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    fun stop() {
        app?.unregisterActivityLifecycleCallbacks(callbacks)
        app = null
        startedCount = 0
    }
}
