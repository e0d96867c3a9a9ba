package com.example.config

import android.os.Build
import android.view.WindowManager

object CutoutHelper {

    /** Sets how the window lays out around a display cutout (API 28 and up; older ones ignore it). */
    fun setCutoutMode(lp: WindowManager.LayoutParams, mode: Int) {
        // layoutInDisplayCutoutMode exists only from API 28, so older devices must skip the
        // assignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = mode
        }
    }
}
