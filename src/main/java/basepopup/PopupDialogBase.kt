package basepopup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import popupwindow.CustomPopupWindow

/**
 * Base of the layout popups: a subclass sets its layout and window options in createContentView,
 * finds its views in bindView, and show() builds the popup once. showAtLocation/showAsDropDown
 * then display it, dimming the activity behind it when a dim amount is set.
 */
abstract class PopupDialogBase : PopupWindow.OnDismissListener {

    /** The window shown; a subclass may put its own PopupWindow here before show(). */
    private var a: PopupWindow? = null

    /**
     * Set through initActivity before show(). Without it, show() builds nothing.
     */
    private var activity: FragmentActivity? = null
    private var contentView: View? = null
    @LayoutRes
    private var layoutId = 0
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var focusable = true
    private var outsideTouchable = true
    private var dimAmount = 0f
    @ColorInt
    private var maskColor = Color.BLACK
    /**
     * The root whose overlay holds the mask, kept so onDismiss can clear it.
     */
    private var dimmedRoot: ViewGroup? = null

    val popupWindow: PopupWindow?
        get() = a

    /** Sets the layout and the window options. */
    protected abstract fun createContentView()

    /** Finds and binds the views of the built content. */
    protected abstract fun bindView(view: View?, popup: PopupDialogBase?)

    fun initActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    /**
     * These values take effect only if set before show(), because show() applies them once.
     */
    fun setLayout(@LayoutRes layoutId: Int, width: Int, height: Int): PopupDialogBase {
        this.layoutId = layoutId
        this.width = width
        this.height = height
        return this
    }

    fun setFocusable(focusable: Boolean): PopupDialogBase {
        this.focusable = focusable
        return this
    }

    fun setOutsideTouchable(touchable: Boolean): PopupDialogBase {
        outsideTouchable = touchable
        return this
    }

    /** How dark the activity behind gets while shown, 0 (not at all) to 1. */
    fun setDimAmount(dim: Float): PopupDialogBase {
        // Out-of-range values are clamped. For example, 1.5 becomes 1 and -0.2 becomes 0.
        dimAmount = dim.coerceIn(0f, 1f)
        return this
    }

    fun setMaskColor(@ColorInt color: Int): PopupDialogBase {
        maskColor = color
        return this
    }

    /** Builds the popup on first call; the window already in [a] is kept. */
    fun show() {
        // Without an activity nothing is built, and the show methods do nothing unless a subclass
        // already put a window in a.
        val act = activity ?: return
        // A built contentView marks the popup as built. Options set after this point are not
        // applied.
        if (contentView != null) return
        // Runs before inflating, because it sets layoutId and the size applied below.
        createContentView()
        val window = a ?: PopupWindow(act).also { a = it }
        // With a null parent, the layout's own root size is not applied. The window size comes
        // from width and height.
        val view = LayoutInflater.from(act).inflate(layoutId, null)
        contentView = view
        window.contentView = view
        window.width = width
        window.height = height
        window.isFocusable = focusable
        window.isOutsideTouchable = outsideTouchable
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Dismissal by any path reaches onDismiss, which removes the dim.
        window.setOnDismissListener(this)
        // Runs last, once the content is attached, so bindView can use findViewById.
        bindView(view, this)
    }

    /**
     * Null until show() has built the content.
     */
    fun findViewById(@IdRes id: Int): View? = contentView?.findViewById(id)

    open fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        val window = a ?: return
        // Returns before dim() when already showing, so a second mask is never stacked.
        if (parent == null || window.isShowing) return
        dim()
        window.showAtLocation(parent, gravity, x, y)
    }

    open fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int, type: Int) {
        val window = a ?: return
        if (window.isShowing) return
        // Zero keeps the window's current layout type.
        if (type != 0) window.windowLayoutType = type
        dim()
        window.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    fun dismiss() {
        val window = a ?: return
        if (window is CustomPopupWindow) window.close() else window.dismiss()
    }

    override fun onDismiss() {
        // clear() empties the whole decor overlay, not only the mask.
        dimmedRoot?.overlay?.clear()
        dimmedRoot = null
    }

    private fun dim() {
        // A dim of zero adds no mask.
        if (dimAmount <= 0f) return
        val root = activity?.window?.decorView as? ViewGroup ?: return
        val mask = ColorDrawable(maskColor)
        // The bounds are taken when shown. A later resize of the decor view does not resize the
        // mask.
        mask.setBounds(0, 0, root.width, root.height)
        // For example, a dim of 0.4 gives (255 × 0.4).toInt() = 102.
        mask.alpha = (255 * dimAmount).toInt()
        root.overlay.add(mask)
        dimmedRoot = root
    }
}
