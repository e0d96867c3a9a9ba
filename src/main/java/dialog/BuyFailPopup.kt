/*
 * Builds the whole view tree in code at construction, with no layout file: a white vertical column
 * holding a close mark, the message and a row of two equal-width buttons. Callers show the popup
 * through the overload that takes a tag, and that overload does nothing when the parent is null.
 */
package dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.example.config.R
import com.example.config.model.SkuModel

/**
 * Shown when a purchase fails: the message, a close mark, "cancel" (left) and "ok" (right, try
 * again). Each button also closes the popup; closing in any way reports to [dismissListener].
 */
class BuyFailPopup(
    context: Context,
    message: String,
    leftClickedListener: () -> Unit,
    rightClickedListener: () -> Unit,
    tvCommonCloseListener: () -> Unit,
    dismissListener: () -> Unit,
    val skuModel: SkuModel?
) : PopupWindow(context) {

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(40, 24, 40, 24)
        }
        root.addView(TextView(context).apply {
            text = "×"
            gravity = Gravity.END
            // The caller's listener runs first and dismiss() second, so the dismiss callback comes
            // after the button's own callback.
            setOnClickListener { tvCommonCloseListener(); dismiss() }
        })
        root.addView(TextView(context).apply {
            // Only an empty message falls back to the default text; a blank one, such as a few
            // spaces, is shown as given.
            text = message.ifEmpty { "Payment failed, please try again." }
            gravity = Gravity.CENTER
        })
        val buttons = LinearLayout(context)
        buttons.addView(TextView(context).apply {
            setText(R.string.cancel)
            gravity = Gravity.CENTER
            setOnClickListener { leftClickedListener(); dismiss() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(TextView(context).apply {
            setText(R.string.ok)
            gravity = Gravity.CENTER
            setOnClickListener { rightClickedListener(); dismiss() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // The transparent background still gives the window a drawable, which some platform
        // versions need before an outside touch can dismiss the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnDismissListener { dismissListener() }
    }

    /**
     * [tag] names the caller for logs only.
     */
    fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int, tag: String) {
        // With no parent, nothing is shown and no listener fires.
        if (parent == null) return
        showAtLocation(parent, gravity, x, y)
    }
}
