/*
 * Settings are kept in fields and become a PopupWindow only in build(), so setContentView and
 * setCancelable must be called before build. Calls made after build don't change the window,
 * except setOnDismissListener, which also updates a window that already exists. The built window
 * has a transparent background and is focusable and closed by outside taps only when cancelable.
 * showAtLocation and dismiss do nothing before build.
 */
package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

/**
 * A popup built in steps: create().setContentView(...).setCancelable(...).build(), then
 * findViewById, showAtLocation and dismiss.
 */
class PopupDialog private constructor() {
    private var contentView: View? = null
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var cancelable = true
    private var dismissListener: PopupWindow.OnDismissListener? = null
    private var popupWindow: PopupWindow? = null

    fun setContentView(
        context: Context?,
        @LayoutRes layoutId: Int,
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    ): PopupDialog {
        // With a null context the content stays null, and findViewById will then throw.
        contentView = context?.let { LayoutInflater.from(it).inflate(layoutId, null) }
        this.width = width
        this.height = height
        return this
    }

    /** Whether back and taps outside close the popup. */
    fun setCancelable(cancelable: Boolean): PopupDialog {
        this.cancelable = cancelable
        return this
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener?): PopupDialog {
        dismissListener = listener
        popupWindow?.setOnDismissListener(listener)
        return this
    }

    fun build(): PopupDialog {
        // The fourth argument makes the window focusable, which is what lets back close it.
        val window = PopupWindow(contentView, width, height, cancelable)
        window.isOutsideTouchable = cancelable
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setOnDismissListener(dismissListener)
        popupWindow = window
        return this
    }

    /**
     * Throws if no content was inflated or the id is not in the layout.
     */
    fun <T : View> findViewById(@IdRes id: Int): T = contentView!!.findViewById<T>(id)!!

    fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // A null parent is skipped instead of showing the popup.
        if (parent == null) return
        popupWindow?.showAtLocation(parent, gravity, x, y)
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    companion object {
        fun create(): PopupDialog = PopupDialog()
    }
}
