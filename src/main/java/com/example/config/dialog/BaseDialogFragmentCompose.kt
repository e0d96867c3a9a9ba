package com.example.config.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A dialog whose content a subclass draws (with Compose) in onCreateView. The subclass gives the
 * window's size, gravity and dim amount, and reads its arguments in [getIntentData].
 */
abstract class BaseDialogFragmentCompose : DialogFragment() {

    abstract fun getDialogWidth(): Int

    abstract fun getDialogHeight(): Int

    abstract fun getGravity(): Int

    /** How far the screen behind the dialog is dimmed, 0 to 1. */
    abstract fun getDialogAlpha(): Float

    abstract fun getIntentData(bundle: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read once, before any view or window exists; they are null when none were
        // set.
        getIntentData(arguments)
    }

    override fun onStart() {
        super.onStart()
        // The window only exists once the dialog is created; with no dialog, nothing is styled.
        val window = dialog?.window ?: return
        // A transparent background removes the default frame, so the drawn content alone gives the
        // dialog its shape.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(getDialogWidth(), getDialogHeight())
        window.setGravity(getGravity())
        // At 0 the screen behind is not dimmed; at 1 it is fully dark.
        window.setDimAmount(getDialogAlpha())
    }
}
