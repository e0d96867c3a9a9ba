package com.example.config

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

object ActivityHelper {

    /** Closes the dialogs the activity shows, so that a new popup is not stacked on them. */
    fun closeAll(activity: Activity) {
        val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        for (fragment in manager.fragments) {
            // dismissAllowingStateLoss also works after onSaveInstanceState, where a plain dismiss
            // would throw.
            if (fragment is DialogFragment) fragment.dismissAllowingStateLoss()
        }
    }
}
