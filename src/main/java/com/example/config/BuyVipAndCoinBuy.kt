package com.example.config

import android.view.Gravity
import com.example.PopuWindows.PopuWindowsHint

/**
 * Purchase result of the VIP-and-coins popup, shown to the user as the VIP page shows it: the
 * payment-failed popup on the screen in front, or the success message.
 */
open class BuyVipAndCoinBuy : BillingRepository.BuyCallBack {
    override fun buySuccess(code: Int) {
        LeaveRoomLogger.show("Congratulations for your purchase success!")
    }

    override fun buyFailed(error: String) {
        DebugLog.info(javaClass.simpleName, "buyFailed $error")
        // With no screen in front, the failure is only logged.
        val activity = AppContextHolder.currentActivity() ?: return
        // Every action passed to the popup is empty, so the popup only informs.
        PopuWindowsHint.showPayFailed(activity, "", {}, {}, {}, {}, null)
            ?.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0, javaClass.simpleName)
    }
}
