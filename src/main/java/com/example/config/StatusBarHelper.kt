package com.example.config

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat

/** Lets a screen draw under a transparent status bar, with a spacer view the bar's height. */
object StatusBarHelper {
    fun fitStatusBar(activity: Activity, statusBarView: View) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        // Content now extends under the status bar, and the spacer view takes the bar's place.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The height is zero when the system defines no such dimension, which collapses the
        // spacer.
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        val params = statusBarView.layoutParams
        // A view without layout params (not yet in a parent) keeps its height.
        if (params != null) {
            params.height = height
            statusBarView.layoutParams = params
        }
    }
}
