/*
 * Small popup window that announces coins received. Its content is the shared coin layout built in
 * the companion, which TaskCoinPopup also uses.
 */
package com.example.config.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.example.config.R

/**
 * Tells the user how many coins they got: the coin icon, "+coins" and "ok", which closes it.
 */
class CoinPopup(activity: FragmentActivity, coinCount: String) : PopupWindow(activity) {

    init {
        // Prefixes the count with a plus, e.g. "50" shows as "+50"; "ok" dismisses the window.
        contentView = coinContent(activity, "+$coinCount") { dismiss() }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable with outside touch enabled, so a tap outside also closes it; the transparent
        // background drawable lets PopupWindow handle that outside tap.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        fun create(activity: FragmentActivity, coinCount: String): CoinPopup = CoinPopup(activity, coinCount)

        /** The coin icon over [text], then an "ok" button running [onOk]. */
        internal fun coinContent(context: Context, text: String, onOk: () -> Unit): LinearLayout =
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setBackgroundColor(Color.WHITE)
                // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
                setPadding(48, 32, 48, 32)
                addView(ImageView(context).apply { setImageResource(R.drawable.recommend_coins) })
                addView(TextView(context).apply {
                    this.text = text
                    gravity = Gravity.CENTER
                })
                addView(TextView(context).apply {
                    setText(R.string.ok)
                    gravity = Gravity.CENTER
                    setPadding(0, 24, 0, 0)
                    // The action runs on each tap; both popups pass their own dismiss().
                    setOnClickListener { onOk() }
                })
            }
    }
}
