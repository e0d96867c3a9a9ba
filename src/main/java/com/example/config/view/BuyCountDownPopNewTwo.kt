/*
 * A BuyEasyPopupNew that offers a single sku and, once bound, counts down to that sku's
 * expireTime. It writes the remaining time into vipTip1 every second and dismisses itself when the
 * count reaches zero. The timer lives from onBound until onDismiss cancels it, and create builds
 * and shows the popup in one call.
 */
package com.example.config.view

import android.os.CountDownTimer
import android.text.format.DateUtils
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.example.config.BillingRepository
import com.example.config.model.SkuModel
import constants.DefaultCallType

/**
 * Offers one special sku with the time left until it expires; it closes itself when the offer
 * runs out.
 */
class BuyCountDownPopNewTwo(
    context: FragmentActivity,
    private val skuModel: SkuModel,
    pageUrl: String,
    buyCallback: BillingRepository.BuyCallBack,
    listener: PopupWindow.OnDismissListener?,
    functionType: String,
    buyReason: String
) : BuyEasyPopupNew(context, pageUrl, DefaultCallType.defaultCallType(), buyReason, functionType, buyCallback, listener) {

    private var timer: CountDownTimer? = null

    /**
     * Only the given sku is offered, so the page list always has exactly one entry.
     */
    override fun pageSkus(): List<SkuModel> = listOf(skuModel)

    override fun onBound() {
        // expireTime is in epoch millis. With 90000 ms left, the first tick shows 01:29, because
        // the division by 1000 drops the partial second.
        val left = skuModel.expireTime - System.currentTimeMillis()
        // An offer that has already expired, including one whose expireTime is still 0, starts no
        // timer and shows no countdown.
        if (left <= 0) return
        timer = object : CountDownTimer(left, DateUtils.SECOND_IN_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {
                vipTip1?.text = DateUtils.formatElapsedTime(millisUntilFinished / DateUtils.SECOND_IN_MILLIS)
            }

            override fun onFinish() {
                dismiss()
            }
        }.start()
    }

    override fun onDismiss() {
        // Cancelling here keeps onTick from writing to vipTip1 and onFinish from calling dismiss
        // after the popup has closed.
        timer?.cancel()
        timer = null
        super.onDismiss()
    }

    companion object {
        fun create(
            context: FragmentActivity,
            skuModel: SkuModel,
            pageUrl: String,
            chatId: String,
            buyCallback: BillingRepository.BuyCallBack,
            listener: PopupWindow.OnDismissListener?,
            functionType: String,
            buyReason: String
        ): BuyCountDownPopNewTwo {
            val popup = BuyCountDownPopNewTwo(context, skuModel, pageUrl, buyCallback, listener, functionType, buyReason)
            popup.show()
            return popup
        }
    }
}
