package com.example.config

import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/** Restores the host window when the VIP-and-coins popup closes. */
class BuyVipAndCoinDismiss(activity: FragmentActivity) : ViewUtils.PopDismissListener {
    @Transient
    private val activityRef = WeakReference(activity)

    override fun onDismiss() {
        WindowHelper.onPopupDismissed(activityRef?.get())
    }
}
