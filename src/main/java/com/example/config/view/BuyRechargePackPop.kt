/*
 * Shows the shared buy popup with at most one page, the sku that ViewUtils.pickSpecialSku returns.
 * It uses the default call type as message type and the source channel as buy reason.
 */
package com.example.config.view

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.example.config.BillingRepository
import com.example.config.ViewUtils
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import constants.DefaultCallType

/**
 * Offers the recharge pack: the special coins sku that ViewUtils.pickSpecialSku chooses.
 */
class BuyRechargePackPop(
    context: FragmentActivity,
    pageUrl: String,
    buyCallback: BillingRepository.BuyCallBack,
    listener: PopupWindow.OnDismissListener?,
    functionType: String,
    sourceChannel: String
) : BuyEasyPopupNew(context, pageUrl, DefaultCallType.defaultCallType(), sourceChannel, functionType, buyCallback, listener) {

    /**
     * When pickSpecialSku returns null, the list is empty: no page is built, nothing is selected
     * and the buy button does nothing.
     */
    override fun pageSkus(): List<SkuModel> = listOfNotNull(ViewUtils.pickSpecialSku())

    companion object {
        fun create(
            context: FragmentActivity,
            pageUrl: String,
            buyCallback: BillingRepository.BuyCallBack,
            listener: PopupWindow.OnDismissListener?,
            functionType: String,
            girl: Girl?,
            sourceChannel: String,
            privilegeType: String
        ): BuyRechargePackPop {
            // Creates and shows the popup directly, with no check of the activity's state.
            val popup = BuyRechargePackPop(context, pageUrl, buyCallback, listener, functionType, sourceChannel)
            popup.show()
            return popup
        }
    }
}
