/*
 * Fills the shared buy popup with the VIP products and drives its pager with its own adapter and
 * page-change callback instead of the default pair.
 */
package com.example.config.view

import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.example.config.BillingRepository
import com.example.config.PayInfoHolder
import com.example.config.model.SkuModel

/**
 * The VIP offer: one tab per VIP product (up to three).
 */
class BuyEasyVipPopup(
    activity: FragmentActivity,
    pageUrl: String,
    msgType: String,
    buyReason: String,
    functionType: String,
    buyCallback: BillingRepository.BuyCallBack?,
    dismissListener: PopupWindow.OnDismissListener?
) : BuyEasyPopupNew(activity, pageUrl, msgType, buyReason, functionType, buyCallback, dismissListener) {

    /**
     * Keeps the first three in the order the holder returns; two products give two pages, none
     * gives an empty pager.
     */
    override fun pageSkus(): List<SkuModel> = PayInfoHolder.vipProducts().take(3)

    override fun attachPager(pager: ViewPager2) {
        // Both the adapter and the callback get this popup to read its pages and report the
        // selection.
        pager.adapter = BuyEasyVipPopupPagerAdapter(this, hostActivity)
        pager.registerOnPageChangeCallback(BuyEasyVipPopupPageChangeCallback(this))
    }
}
