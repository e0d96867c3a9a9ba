/*
 * Buy popup for an interaction, built from a sku list or a single sku. It uses the call type as
 * both page url and message type, and it has no BuyCallBack, so purchase results reach only
 * btnClickListener.
 */
package com.example.config.view

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.example.config.model.SkuModel

/**
 * Offers the skus of an interaction (a call and the like), one page each; without a list just
 * the given sku.
 */
class InteractivePopup(
    context: FragmentActivity,
    private val skuModel: SkuModel,
    functionType: String,
    callType: String,
    private val list: ArrayList<SkuModel>?,
    listener: PopupWindow.OnDismissListener?
) : BuyEasyPopupNew(context, callType, callType, "", functionType, null, listener) {

    /**
     * True only while the base popup window exists and is showing.
     */
    val isShowingPopup: Boolean
        get() = popupWindow?.isShowing == true

    /**
     * A null or empty list gives one page with skuModel; a list of three gives three pages and
     * ignores skuModel.
     */
    override fun pageSkus(): List<SkuModel> = if (list.isNullOrEmpty()) listOf(skuModel) else list

    companion object {
        fun create(
            context: FragmentActivity,
            skuModel: SkuModel,
            functionType: String,
            callType: String,
            authorId: String,
            list: ArrayList<SkuModel>?,
            listener: PopupWindow.OnDismissListener?
        ): InteractivePopup? {
            // Returns null instead of showing on an activity that is finishing or destroyed.
            if (context.isFinishing || context.isDestroyed) return null
            val popup = InteractivePopup(context, skuModel, functionType, callType, list, listener)
            popup.show()
            return popup
        }
    }
}
