package com.example.config

import android.app.Activity
import android.view.View

object HuaWeiScreenUtils {

    /** Hides the navigation bar (shown again by a swipe from the edge) on devices that have one. */
    fun hideBottomUIMenu(activity: Activity) {
        // The assignment replaces any other system UI flags on the decor view. Layout is done as
        // if the bar were hidden.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }
}
