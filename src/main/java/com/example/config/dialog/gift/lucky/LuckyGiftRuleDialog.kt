/*
 * Shows the lucky-gift rules in a dialog fragment anchored to the bottom of the screen. Its view
 * is a ComposeView that renders LuckyGiftRuleContent. The overrides supply full width, a height of
 * 300 dp converted to pixels, bottom gravity and an alpha value.
 */
package com.example.config.dialog.gift.lucky

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.example.config.DimensUtil
import com.example.config.dialog.BaseDialogFragmentCompose
import kotlin.jvm.JvmStatic

class LuckyGiftRuleDialog : BaseDialogFragmentCompose() {
    companion object {
        @JvmStatic
        fun newInstance(): LuckyGiftRuleDialog {
            val dialog = LuckyGiftRuleDialog()
            // The dialog takes no arguments, so an empty Bundle is attached and getIntentData
            // ignores it.
            dialog.arguments = Bundle()
            return dialog
        }
    }

    /**
     * The sheet spans the full screen width.
     */
    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogHeight(): Int = DimensUtil.dp2px(300f)

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getDialogAlpha(): Float = 0.2f

    override fun getIntentData(bundle: Bundle?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new ComposeView is created on each onCreateView call, so every view recreation reads
        // the rules from config again.
        return ComposeView(requireContext()).apply {
            setContent {
                LuckyGiftRuleContent()
            }
        }
    }
}
