package com.example.config.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the app's created, not yet destroyed activities so they can be closed together. */
class AppLifecycle private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * Holds strong references until onActivityDestroyed. It fills only while registered with the
     * Application.
     */
    private val activities = ArrayList<Activity>()

    fun finishAll() {
        // A copy is walked because finishing may call back into onActivityDestroyed.
        for (activity in ArrayList(activities)) {
            // Skips activities already finishing so finish() is not called twice.
            if (!activity.isFinishing) activity.finish()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        /**
         * A single shared instance. Registering it twice would add each activity twice.
         */
        private val INSTANCE = AppLifecycle()

        @JvmStatic
        fun getInstance(): AppLifecycle = INSTANCE
    }
}
