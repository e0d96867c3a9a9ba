/*
 * Offers a single given sku through the shared buy popup, with an empty buy reason, and runs the
 * caller's moreOk after the close button.
 */
package com.example.config.view

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.example.config.BillingRepository
import com.example.config.model.SkuModel

/**
 * Offers one sku. Closing it runs [moreOk], the popup's further offer.
 */
class BuyPopup(
    context: FragmentActivity,
    private val skuModel: SkuModel,
    pageUrl: String,
    buyCallback: BillingRepository.BuyCallBack,
    listener: PopupWindow.OnDismissListener?,
    popType: String,
    private val moreOk: () -> Unit,
    functionType: String
) : BuyEasyPopupNew(context, pageUrl, popType, "", functionType, buyCallback, listener) {

    /**
     * One page, so selectPage(0) selects this sku at once.
     */
    override fun pageSkus(): List<SkuModel> = listOf(skuModel)

    /**
     * Only the close button gets here; a successful purchase dismisses directly, and outside
     * touches bypass this method, so moreOk runs only when the user closes it explicitly.
     */
    override fun onCloseClicked() {
        dismiss()
        moreOk()
    }

    companion object {
        fun create(
            context: FragmentActivity,
            skuModel: SkuModel,
            pageUrl: String,
            chatId: String,
            buyCallback: BillingRepository.BuyCallBack,
            listener: PopupWindow.OnDismissListener?,
            popType: String,
            moreOk: () -> Unit,
            functionType: String
        ): BuyPopup? {
            // Returns null instead of showing on an activity that is finishing or destroyed.
            if (context.isFinishing || context.isDestroyed) return null
            val popup = BuyPopup(context, skuModel, pageUrl, buyCallback, listener, popType, moreOk, functionType)
            popup.show()
            return popup
        }
    }
}
