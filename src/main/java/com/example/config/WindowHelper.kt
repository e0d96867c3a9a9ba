package com.example.config

import android.app.Activity

/** Dims an activity's window while a popup is over it. */
object WindowHelper {
    fun onPopupShown(activity: Activity?) {
        setAlpha(activity, 0.5f)
    }

    fun onPopupDismissed(activity: Activity?) {
        setAlpha(activity, 1f)
    }

    private fun setAlpha(activity: Activity?, alpha: Float) {
        // When there is no activity, this does nothing.
        val window = activity?.window ?: return
        val lp = window.attributes
        lp.alpha = alpha
        // The alpha takes effect only once the attributes are set back on the window.
        window.attributes = lp
    }
}
