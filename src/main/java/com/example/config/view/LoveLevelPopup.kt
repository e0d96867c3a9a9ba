/*
 * Buy popup with one page for the given love-level sku. It uses the default call type as message
 * type and the source channel as buy reason, and create shows it at once.
 */
package com.example.config.view

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.example.config.BillingRepository
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import constants.DefaultCallType

/**
 * Offers the sku that raises the love level with a girl.
 */
class LoveLevelPopup(
    context: FragmentActivity,
    private val skuModel: SkuModel,
    pageUrl: String,
    buyCallback: BillingRepository.BuyCallBack,
    listener: PopupWindow.OnDismissListener?,
    functionType: String,
    sourceChannel: String
) : BuyEasyPopupNew(context, pageUrl, DefaultCallType.defaultCallType(), sourceChannel, functionType, buyCallback, listener) {

    /**
     * Has no members; create accepts it only as a parameter type.
     */
    interface LoveLevelClickListener

    /**
     * One page, so the sku is selected as soon as the popup is bound.
     */
    override fun pageSkus(): List<SkuModel> = listOf(skuModel)

    companion object {
        fun create(
            context: FragmentActivity,
            skuModel: SkuModel,
            pageUrl: String,
            chatId: String,
            buyCallback: BillingRepository.BuyCallBack,
            listener: PopupWindow.OnDismissListener?,
            functionType: String,
            girl: Girl,
            authorId: String,
            sourceChannel: String,
            loveLevelOnClickListener: LoveLevelClickListener,
            privilegeType: String
        ): LoveLevelPopup {
            // Creates and shows the popup directly, with no check of the activity's state.
            val popup = LoveLevelPopup(context, skuModel, pageUrl, buyCallback, listener, functionType, sourceChannel)
            popup.show()
            return popup
        }
    }
}
