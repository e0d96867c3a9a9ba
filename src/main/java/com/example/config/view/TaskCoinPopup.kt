/*
 * Popup window that reuses the coin layout from CoinPopup to show a task count above the coins
 * earned.
 */
package com.example.config.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity

/**
 * Shows the tasks done and the coins they earned; "ok" closes it.
 */
class TaskCoinPopup(
    activity: FragmentActivity,
    taskCount: String,
    coinCount: String,
    private val clickCallBack: TaskClickListener
) : PopupWindow(activity) {

    interface TaskClickListener

    init {
        // Puts the task count and the coins on two lines, e.g. "3" and "20" give "3" over "+20".
        contentView = CoinPopup.coinContent(activity, "$taskCount\n+$coinCount") { dismiss() }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // Same window setup as CoinPopup, so an outside tap also closes it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
