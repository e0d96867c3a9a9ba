package com.example.config

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.example.config.base.AppLifecycle
import java.lang.ref.WeakReference

/**
 * Holds the application context and the activity in front. init is called once from the
 * Application's onCreate; the front activity is the last one resumed and not yet destroyed.
 */
object AppContextHolder {
    private var app: Application? = null
    /**
     * Weak, so this holder does not keep a destroyed activity alive.
     */
    private var current: WeakReference<Activity>? = null

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            current = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Only the activity in front clears the reference. Destroying one behind it leaves the
            // front one in place.
            if (current?.get() === activity) current = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    @JvmStatic
    fun init(application: Application) {
        // Unregisters from any earlier application first, so a second init does not register the
        // callbacks twice.
        app?.unregisterActivityLifecycleCallbacks(callbacks)
        app = application
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    @JvmStatic
    fun context(): Context = app ?: throw IllegalStateException("AppContextHolder.init was not called")

    @JvmStatic
    fun currentActivity(): Activity? = current?.get()

    /** Forgets the activity in front until the next one resumes. */
    @JvmStatic
    fun reset() {
        current = null
    }

    /** Closes every open activity of the app. */
    @JvmStatic
    fun exitApp() {
        AppLifecycle.getInstance().finishAll()
    }

    /** Sends the user to the device home screen; the app's task stays as it is. */
    @JvmStatic
    fun goHome() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // Needed because the application context starts the intent, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context().startActivity(intent)
    }
}
