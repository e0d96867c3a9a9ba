package com.example.config.PopuWindows

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import popupwindow.CustomPopupWindow

/** A hint or choice popup of PopuWindowsHint, shown over the whole window of an activity. */
class HintPopupWindow(context: Context) : CustomPopupWindow(context) {

    /** Shows the popup on [anchor]'s window unless [activity] is gone; [tag] names the caller. */
    fun show(anchor: View, activity: Activity?, tag: String) {
        // A popup on a finishing or destroyed activity's window would throw BadTokenException, so
        // the call returns early.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        Log.d("HintPopupWindow", "show $tag")
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}
