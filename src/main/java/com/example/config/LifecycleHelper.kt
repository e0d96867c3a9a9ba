/*
 * Counts started activities app-wide. A drop to zero sets wentBackground, and the next start that
 * raises the count to one clears it, sets the pending flag on CommonConfig, and posts the RxBus
 * event. The first start after registration posts nothing, because wentBackground begins false.
 */
package com.example.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.hwangjr.rxbus.RxBus

/**
 * Watches the app's activities. When the app comes back to the foreground after all its
 * activities were stopped, it marks the foreground resume as pending and posts
 * NOTIFY_APP_FOREGROUNDED_RESUME.
 */
object LifecycleHelper {
    private var startedCount = 0
    private var wentBackground = false

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1 && wentBackground) {
                wentBackground = false
                // The pending flag is set before the post, so it is already true when the event
                // goes out.
                CommonConfig.getInstance().setForegroundResumePending(true)
                RxBus.get().post("NOTIFY_APP_FOREGROUNDED_RESUME", "")
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // A stop while the count is already zero leaves it at zero but still marks the app as
            // gone to the background.
            if (startedCount > 0) startedCount--
            if (startedCount == 0) wentBackground = true
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun register(context: Context) {
        val app = context.applicationContext as? Application ?: return
        // Unregistering first makes register repeatable; otherwise each event would arrive twice
        // and double the count.
        app.unregisterActivityLifecycleCallbacks(callbacks)
        app.registerActivityLifecycleCallbacks(callbacks)
    }

    fun unregister(context: Context) {
        val app = context.applicationContext as? Application ?: return
        app.unregisterActivityLifecycleCallbacks(callbacks)
        // Resetting both fields lets a later register count from scratch, with no stale background
        // flag.
        startedCount = 0
        wentBackground = false
    }
}
