/*
 * A BuyEasyPopupNew whose pages come from ViewUtils.pickSpecialSku; its pager gets the coins
 * adapter and page-change callback, and both are handed this popup.
 */
package com.example.config.view

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.example.config.BillingRepository
import com.example.config.ViewUtils
import com.example.config.model.SkuModel

/**
 * The coins offer: a single page with the special coins sku.
 */
class BuyEasyCoinsPopupNew(
    activity: FragmentActivity,
    pageUrl: String,
    msgType: String,
    buyReason: String,
    functionType: String,
    buyCallback: BillingRepository.BuyCallBack?,
    dismissListener: PopupWindow.OnDismissListener?
) : BuyEasyPopupNew(activity, pageUrl, msgType, buyReason, functionType, buyCallback, dismissListener) {

    /**
     * listOfNotNull turns a missing special sku into an empty list rather than a list holding
     * null.
     */
    override fun pageSkus(): List<SkuModel> = listOfNotNull(ViewUtils.pickSpecialSku())

    override fun attachPager(pager: ViewPager2) {
        pager.adapter = BuyEasyCoinsPopupNewPagerAdapter(this, hostActivity)
        pager.registerOnPageChangeCallback(BuyEasyCoinsPopupNewPageChangeCallback(this))
    }
}
