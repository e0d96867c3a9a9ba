package popupwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.widget.PopupWindow

/**
 * A PopupWindow whose closing by back or by a tap outside can be taken over by a
 * [BackPressListener]; close() always closes.
 */
open class CustomPopupWindow(context: Context) : PopupWindow(context) {

    interface BackPressListener {
        /** True when the listener handled it and the popup stays open. */
        fun onBackPressed(): Boolean
    }

    private var backPressListener: BackPressListener? = null

    init {
        // Set so that outside taps and back reach dismiss on older platform versions.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setBackPressListener(listener: BackPressListener?) {
        backPressListener = listener
    }

    /** showAtLocation, with [tag] naming the caller in the log. */
    fun showWithTag(parent: View, gravity: Int, x: Int, y: Int, tag: String) {
        Log.d("CustomPopupWindow", "show $tag")
        showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        // Every dismiss goes through the listener first, including the platform's own on back or
        // outside tap.
        if (backPressListener?.onBackPressed() == true) return
        super.dismiss()
    }

    fun close() {
        // Bypasses the listener.
        super.dismiss()
    }
}
