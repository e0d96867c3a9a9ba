/*
 * Builds a buy popup around a pager of sku pages and runs the purchase through a
 * BillingRepository. Subclasses supply the skus in pageSkus(). bindView turns each sku into a page
 * fragment, attaches the pager, selects page 0 and connects the repository. With the default pager
 * wiring, each page change goes to selectPage. The buy button sends the selected sku to the
 * repository. The repository's callback passes results to the caller's BuyCallBack and, on
 * success, to btnClickListener before dismissing. Dismissal detaches and disconnects the
 * repository, then notifies the dismiss listener.
 */
package com.example.config.view

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import basepopup.PopupDialogBase
import com.android.billingclient.api.Purchase
import com.example.coin.ui.add.PopBuyEasyVipFragment
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.PayInfoHolder
import com.example.config.R
import com.example.config.ViewUtils
import com.example.config.model.PurchaseDataModel
import com.example.config.model.SkuModel
import com.example.config.clickWithTrigger
import constants.SkuTypes
import settings.VipTypeConfig

/**
 * The quick buy popup, drawn with the special VIP popup's layout: one pager page per offered sku,
 * the selected page's sku shown above the buy button, bought through [BillingRepository].
 * [create] opens the coins offer for an active VIP and the VIP offer for everyone else.
 */
abstract class BuyEasyPopupNew(
    protected val hostActivity: FragmentActivity,
    private val pageUrl: String,
    private val msgType: String,
    private val buyReason: String,
    private val functionType: String,
    private val buyCallback: BillingRepository.BuyCallBack?,
    private val dismissListener: PopupWindow.OnDismissListener?
) : PopupDialogBase() {

    /**
     * Page fragments, one per entry of skus and in the same order, so pager position n shows
     * skus[n]; filled in bindView.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Set from pageSkus() in bindView and empty until then; selectPage ignores positions outside
     * it.
     */
    private var skus: List<SkuModel> = emptyList()
    /**
     * The sku the buy button buys; null before the first valid selectPage and again after
     * dismissal, and buy() does nothing while it is null.
     */
    private var selectedSku: SkuModel? = null
    /**
     * Created and connected in bindView, disconnected in onDismiss; while it is null, buy()
     * returns early.
     */
    private var billingRepository: BillingRepository? = null
    private var vipTitle: TextView? = null
    private var vipPrice: TextView? = null
    private var buyBtnTv: TextView? = null
    private var buyBtnTv1: TextView? = null
    protected var vipTip1: TextView? = null

    /** Told after a purchase went through, so the caller can go on with what needed it. */
    var btnClickListener: ViewUtils.ClickCallBack? = null

    /** A second line under the price on the buy button; hidden when empty. */
    var buyBtnText: String = ""

    init {
        initActivity(hostActivity)
    }

    /** The skus offered, one per page. */
    protected abstract fun pageSkus(): List<SkuModel>

    /**
     * Exposes the same list that the default adapter reads, so other pager wiring can show the
     * same pages.
     */
    fun getFragments(): ArrayList<Fragment> = fragments

    /** Pages are kept apart by the sibling popup's plain adapter and callback unless overridden. */
    protected open fun attachPager(pager: ViewPager2) {
        // The adapter reads fragments live, so its count follows the list; bindView fills the list
        // before calling attachPager.
        pager.adapter = object : FragmentStateAdapter(hostActivity) {
            override fun getItemCount(): Int = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        // Keeps the title, the prices and the sku to buy in step with the page the user swiped to.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectPage(position)
            }
        })
    }

    /** Makes the sku of page [position] the one shown and bought. */
    fun selectPage(position: Int) {
        // An out-of-range position returns here and keeps the previous selection, e.g. position 0
        // when pageSkus() returned an empty list.
        val sku = skus.getOrNull(position) ?: return
        selectedSku = sku
        // Bronze, silver and gold skus get their own tab title; any other vipType, including null,
        // clears the title.
        vipTitle?.text = when (sku.vipType) {
            VipTypeConfig.bronzeType() -> hostActivity.getString(R.string.vip_tab_title)
            VipTypeConfig.silverType() -> hostActivity.getString(R.string.vip_tab_title1)
            VipTypeConfig.goldType() -> hostActivity.getString(R.string.vip_tab_title2)
            else -> ""
        }
        // The same price string goes above the button and onto the button.
        vipPrice?.text = PayInfoHolder.displayPrice(sku)
        buyBtnTv?.text = PayInfoHolder.displayPrice(sku)
    }

    /**
     * One callback object shared with the repository: it is passed at construction and set again
     * on every buy().
     */
    private val billingCallback = object : BillingRepository.PurchaseResultCallback {
        override fun onPurchased(purchase: Purchase, model: SkuModel, payType: Int) {
            buyCallback?.buySuccess(payType)
        }

        override fun onFailed(desc: String, payType: Int) {
            buyCallback?.buyFailed(desc)
        }

        // Reports 1 to btnClickListener when the sku has a null or empty vipType and 0 when it has
        // one, then closes the popup.
        override fun onSuccess(skuModel: SkuModel, isSuccessFlag: Boolean, orderInfo: PurchaseDataModel?) {
            btnClickListener?.enoughClick(if (skuModel.vipType.isNullOrEmpty()) 1 else 0)
            dismiss()
        }
    }

    /**
     * Does nothing until bindView has set the repository and a sku has been selected.
     */
    private fun buy() {
        val sku = selectedSku ?: return
        val repository = billingRepository ?: return
        // Reactivates the repository and reattaches this popup's callback on each press, so the
        // purchase started here reports back to this popup.
        repository.setActive(true)
        repository.setCallback(billingCallback)
        val goodsId = sku.goodsId
        // A subscription sku that has a goodsId is bought by that id; any other sku, or a
        // subscription whose goodsId is null, goes through buySku with the whole model.
        if (SkuTypes.subscriptionType() == sku.type && goodsId != null) {
            repository.buyByGoodsId(goodsId, msgType)
        } else {
            repository.buySku(sku, msgType)
        }
    }

    fun showAtAnchor(anchor: View, xOff: Int, yOff: Int) {
        showAtLocation(anchor, Gravity.BOTTOM, xOff, yOff)
    }

    override fun createContentView() {
        // Full-screen layout with a 0.4 black dim behind it; outside touches are allowed.
        setLayout(R.layout.buy_special_vip_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setFocusable(false)
            .setOutsideTouchable(true)
            .setDimAmount(0.4f)
            .setMaskColor(Color.BLACK)
    }

    override fun bindView(view: View?, popup: PopupDialogBase?) {
        vipTitle = findViewById(R.id.vip_title) as TextView?
        vipPrice = findViewById(R.id.vip_price) as TextView?
        buyBtnTv = findViewById(R.id.buy_btn_tv) as TextView?
        buyBtnTv1 = findViewById(R.id.buy_btn_tv1) as TextView?
        vipTip1 = findViewById(R.id.vip_tip1) as TextView?
        if (buyBtnText.isNotEmpty()) {
            // buyBtnText is read only here, so it has to be set before binding, and create sets it
            // before show(); an empty string leaves the second line as the layout has it.
            buyBtnTv1?.text = buyBtnText
            buyBtnTv1?.visibility = View.VISIBLE
        }
        // pageSkus() is called once per bind, and its result is kept so that page positions map
        // back to skus.
        skus = pageSkus()
        for (sku in skus) {
            // Each page gets the display price and the vipType, with an empty string in place of a
            // null vipType.
            fragments.add(PopBuyEasyVipFragment.newInstance(PayInfoHolder.displayPrice(sku), "", "", sku.vipType ?: ""))
        }
        (findViewById(R.id.vip_fragment) as ViewPager2?)?.let { attachPager(it) }
        // Selects the first sku before any swipe, so the buy button has a target from the start;
        // with no skus, nothing is selected.
        selectPage(0)
        findViewById(R.id.buy_btn)?.clickWithTrigger { buy() }
        findViewById(R.id.close)?.clickWithTrigger { onCloseClicked() }
        // The repository gets the same callback that buy() sets again, and it connects as soon as
        // the views are bound.
        billingRepository = BillingRepository(billingCallback, pageUrl).also {
            it.setBuyReason(buyReason)
            it.setFunctionType(functionType)
            it.connect()
        }
        // Runs last, so overrides see the bound views, the first sku selected and the repository
        // in place.
        onBound()
    }

    /** Runs once the views are bound. */
    protected open fun onBound() {}

    /**
     * Subclasses may add work after closing; BuyPopup does this.
     */
    protected open fun onCloseClicked() {
        dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Clears the callback before disconnecting, and drops the selected sku so that a later
        // buy() returns early.
        billingRepository?.setCallback(null)
        billingRepository?.disconnect()
        selectedSku = null
        // The caller's listener runs last, after the repository is released.
        dismissListener?.onDismiss()
    }

    companion object {
        fun create(
            msgType: String,
            context: FragmentActivity,
            pageUrl: String,
            buyType: String,
            btnClickListener: ViewUtils.ClickCallBack,
            dismissListener: ViewUtils.PopDismissListener,
            buyCallback: BillingRepository.BuyCallBack,
            buyBtnStr: String,
            buyReason: String,
            author_id: String,
            girlUrl: String,
            minCount: Int,
            functionType: String,
            call_type: String,
            author_country: String,
            discountPrice: Double,
            animType: String,
            isFullUnlock: Boolean,
            isCoinToAgent: Boolean
        ): BuyEasyPopupNew? {
            // Returns null instead of showing on an activity that is finishing or destroyed.
            if (context.isFinishing || context.isDestroyed) return null
            val popup = if (CommonConfig.getInstance().isVip()) {
                BuyEasyCoinsPopupNew(context, pageUrl, msgType, buyReason, functionType, buyCallback, dismissListener)
            } else {
                BuyEasyVipPopup(context, pageUrl, msgType, buyReason, functionType, buyCallback, dismissListener)
            }
            // Both are set before show(): buyBtnText is read while binding, and the listener is
            // needed once a purchase succeeds.
            popup.btnClickListener = btnClickListener
            popup.buyBtnText = buyBtnStr
            popup.show()
            return popup
        }
    }
}
