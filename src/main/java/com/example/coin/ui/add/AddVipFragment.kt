/*
 * Shows a VIP purchase screen. A grid of VIP product titles drives a pager of per-product
 * privilege pages that cannot be swiped, and the product at indexPosition decides both the buy
 * button text and what a tap on it buys. onCreate reads the tab type, privilege type, buy reason
 * and page URL from the arguments. onViewCreated then runs initView, which builds the pages, the
 * price and subscription maps keyed by position, a billing repository and the bottom sheet that
 * holds the buy controls. Purchase results come back through resultCallBack and are moved to the
 * UI thread as a failure or success popup, and those popups can start further purchases.
 */
package com.example.coin.ui.add

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import com.example.PopuWindows.PopuWindowsHint
import com.example.config.AppContextHolder
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DimensUtil
import com.example.config.GameIconUrl
import com.example.config.LeaveRoomLogger
import com.example.config.PayInfoHolder
import com.example.config.PayLogger
import com.example.config.R
import com.example.config.StatusBarHelper
import com.example.config.SystemUtil
import com.example.config.TimeFormatter
import com.example.config.UserSession
import com.example.config.ViewUtils
import com.example.config.adapter.AddVipTitleAdapter
import com.example.config.base.fragment.BasePayFragment
import com.example.config.clickWithTrigger
import com.example.config.databinding.AddVipFragmentBinding
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.SensorsLogger
import com.example.config.model.CommandModel
import com.example.config.model.PurchaseDataModel
import com.example.config.model.SkuModel
import com.example.config.view.CircleTransform
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tencent.bugly.crashreport.CrashReport
import dialog.BuyFailPopup
import org.json.JSONObject
import popup.PopupDialog
import revenue.DelayedTask
import constants.AppConfig
import settings.VipTypeConfig

/**
 * Selection state lives in indexPosition, an index into vipProductList. The same index keys the
 * position maps and, when every product has a privilege list, the pager pages.
 */
class AddVipFragment: BasePayFragment() {
    /**
     * Holds the binding created in onCreateView. The binding getter exposes it as nullable, so
     * every view access below uses ?. and does nothing while no view exists.
     */
    private var _binding: AddVipFragmentBinding? = null
    private val binding get() = _binding
    companion object {
        /**
         * PARAMS_ARG carries the tab type, PARAMS_ARG1 the buy reason, PARAMS_ARG2 the privilege
         * type and PARAMS_ARG3 the page URL. createInstance and onCreate must keep this mapping in
         * step.
         */
        const val PARAMS_ARG = "PARAMS_ARG"
        const val PARAMS_ARG1 = "PARAMS_ARG1"
        const val PARAMS_ARG2 = "PARAMS_ARG2"
        const val PARAMS_ARG3 = "PARAMS_ARG3"
        /**
         * The parameter order differs from the key numbering: buyReason goes under PARAMS_ARG1 and
         * privilegeType under PARAMS_ARG2.
         */
        fun createInstance(tabType: String, privilegeType: String, buyReason: String, pageUrl: String): AddVipFragment {
            val fragment = AddVipFragment()
            val bundle = Bundle()
            bundle.putString(PARAMS_ARG, tabType)
            bundle.putString(PARAMS_ARG2, privilegeType)
            bundle.putString(PARAMS_ARG1, buyReason)
            bundle.putString(PARAMS_ARG3, pageUrl)
            fragment.arguments = bundle
            return fragment

        }
    }
    var addVipTitleAdapter: AddVipTitleAdapter? = null
    /**
     * Single failure popup. It is built only while this is null and is reset to null by its
     * dismiss listener or when showing it throws.
     */
    private var buyFailPop: BuyFailPopup? = null
    /**
     * Created in initView and shared by every purchase path. Each path sets active and the
     * callback again before it launches a purchase.
     */
    var buyRepository: BillingRepository? = null
    /**
     * Product last chosen for purchase. The failure popup's retry button buys it again.
     */
    var currentClickSkuModel: SkuModel? = null

    /**
     * Page identifier handed to the billing repository. onCreate replaces the default with
     * PARAMS_ARG3, and the follow-up purchase paths switch the repository to purchase_failed or
     * purchase_success.
     */
    var pageUrl = "VIP"
    var mFragments = ArrayList<Fragment>()
    /**
     * onCreate replaces any value other than the bronze, silver or gold type with the configured
     * default type.
     */
    var tabType: String = CommonConfig.getInstance().getDefaultVipType()
    var privilegeType: String = ""
    /**
     * Filled in initView and keyed by index in vipProductList. The button text reads the
     * subscription flag and the price from these maps, not from the product itself.
     */
    var isSubscribedVip: ArrayMap<Int, Boolean> = ArrayMap()
    var vipPrice: ArrayMap<Int, String> = ArrayMap()
    var vipCoins: ArrayMap<Int, String> = ArrayMap()
    //选中按钮位置
    var indexPosition = -1
    /**
     * Product list read when the fragment is constructed. newTabType and the subscription-list
     * event replace it with a fresh list from PayInfoHolder.
     */
    var vipProductList: ArrayList<SkuModel> = PayInfoHolder.vipProducts()
    var buyReason: String = DelayedTask.defaultReason()

    /**
     * Builds the whole screen once the view exists. If there is no root view or no VIP products,
     * it reports a caught exception describing the config state, asks for the config again and
     * finishes the activity, so the steps below never run on an empty product list.
     */
    private fun initView() {
        if (rootView == null || vipProductList.isNullOrEmpty()) {
            try {
                // The diagnostic text is built in steps. Example: with chatProducts holding 2 VIP
                // and no coin products, the inner branch gives falsechatProducts.VIP.size
                // 2chatProducts.CoinsNull true. The outer assignment then prefixes it with false
                // configData.chatProductsNull:. With no configData at all the value stays true.
                val vipProductListNull = vipProductList.isNullOrEmpty()
                var configDataNull = "true"
                if (CommonConfig.getInstance().configData != null) {
                    if (CommonConfig.getInstance().configData!!.chatProducts != null) {
                        val vipDesc = if (!CommonConfig.getInstance().configData!!.chatProducts!!.VIP.isNullOrEmpty()) {
                            "chatProducts.VIP.size " + CommonConfig.getInstance().configData!!.chatProducts!!.VIP.size
                        } else {
                            "chatProducts.VIPNull true"
                        }
                        val coinsDesc = if (!CommonConfig.getInstance().configData!!.chatProducts!!.coins.isNullOrEmpty()) {
                            "chatProducts.Coins.size " + CommonConfig.getInstance().configData!!.chatProducts!!.coins.size
                        } else {
                            "chatProducts.CoinsNull true"
                        }
                        configDataNull = "false" + vipDesc + coinsDesc
                    }
                    // Runs whenever configData exists, so a missing chatProducts yields false
                    // configData.chatProductsNull:true.
                    configDataNull = "false configData.chatProductsNull:" + configDataNull
                }
                CrashReport.postCatchedException(Throwable("vipProductListNull:" + vipProductListNull + " configDataNull:" + configDataNull))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            CommonConfig.getInstance().requestConfig()
            activity?.finish()
            return
        }
        //事件上报 vip页面展示
        val jsonObject = JSONObject()
        // The page-show event is sent with an empty JSON object. A tracking failure is printed and
        // does not stop the screen from being built.
        try {
            SensorsLogger.getInstance().track(SensorsLogSender.Events.VIP_pageShow, jsonObject)
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
        // binding?.bar!! throws when the binding is null. onCreateView sets the binding before
        // onViewCreated calls initView.
        activity?.let { StatusBarHelper.fitStatusBar(it, binding?.bar!!) }

        //购买VIP  billingClient

        buyRepository = BillingRepository(resultCallBack, pageUrl).also { it.setActive(true) }
        buyRepository?.setBuyReason(buyReason)
        buyRepository?.setPaySource(AppConfig.getPaySource())
        buyRepository?.connect()

        binding?.back?.let {
            it.clickWithTrigger { activity?.finish() }
        }

        binding?.avatar?.let { avatar ->
            Glide.with(avatar)
                .load(GameIconUrl(CommonConfig.getInstance().getAvatar()))
                .transform(CircleTransform(context))
                .placeholder(R.drawable.default_icon_round)
                .error(R.drawable.default_icon_round)
                .into(avatar)
        }
        binding?.nameTv?.text = CommonConfig.getInstance().getNickname()

       // One pass fills the pager pages and the position maps and picks the product to select. A
       // page is added only when PayInfoHolder returns a privilege list for that type, so pages
       // line up with product positions only while every product has one. A null vipType falls
       // back to the bronze type for both the lookup and the page.
       for((position, vipItem) in vipProductList.withIndex()) {
           val vipType = vipItem.vipType ?: VipTypeConfig.bronzeType()
           val configs = PayInfoHolder.getPrivilegeList(vipType)
            configs?.let { desList ->
                val desc = desList.toString()
                val popBuyEasyVipFragment = PopBuyEasyVipFragment.newInstance(desc, privilegeType, "", vipItem.vipType ?: VipTypeConfig.bronzeType())
                mFragments.add(popBuyEasyVipFragment)
           }
            isSubscribedVip[position] = vipItem.subscribed
            vipPrice[position] = PayInfoHolder.displayPrice(vipItem)
            vipCoins[position] = vipItem.extraCoins.toString()
            // The first matching position wins because of the indexPosition == -1 check. Example:
            // tabType gold with products bronze, gold, gold selects position 1. With an empty
            // tabType the configured default type is matched instead.
            if (!tabType.isNullOrEmpty()) {
                if (tabType == vipItem.vipType && indexPosition == -1) {
                    indexPosition = position
                }
            } else {
                if (vipItem.vipType == CommonConfig.getInstance().getDefaultVipType() && indexPosition == -1) {
                    indexPosition = position
                }
            }
        }
        // Three columns, with nested scrolling turned off so the grid does not scroll by itself
        // inside the page.
        binding?.titleList?.layoutManager = GridLayoutManager(context, 3)
        binding?.titleList?.isNestedScrollingEnabled = false

        addVipTitleAdapter = AddVipTitleAdapter(R.layout.adapter_vip_title, vipProductList)
        // A title tap updates the adapter selection, indexPosition, the pager page and the buy
        // button together. The product is read from vipProductList at the tapped position, so the
        // grid must show that same list.
        addVipTitleAdapter?.setOnItemClickListener { adapter, _, position ->
            (adapter as AddVipTitleAdapter).setSelectItem(position)
            indexPosition = position
            binding?.viewpager2?.currentItem = indexPosition
            selectBuyVipBtn(vipProductList[indexPosition].subVipType, vipProductList[indexPosition].vipType, position)
        }
        binding?.titleList?.adapter = addVipTitleAdapter

        activity?.let {
            binding?.viewpager2?.apply {
                // Keeps up to three pages on each side alive. Swiping is disabled, so pages change
                // only from the title grid or from code.
                offscreenPageLimit = 3
                isUserInputEnabled = false
                // The adapter returns the prebuilt instances in mFragments rather than creating
                // new ones, so the page count is that list's size.
                adapter = object : FragmentStateAdapter(it) {
                    override fun getItemCount(): Int = mFragments.size

                    override fun createFragment(position: Int): Fragment = mFragments[position]
                }
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    // Does the same work as a title tap for page changes made in code, keeping the
                    // grid selection, indexPosition and button text in step.
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        addVipTitleAdapter?.setSelectItem(position)
                        indexPosition = position
                        selectBuyVipBtn(vipProductList[indexPosition].subVipType, vipProductList[indexPosition].vipType, position)
                    }
                })
            }
        }
        // No product matched the requested type, so the first product is selected.
        if (indexPosition == -1) {
            indexPosition = 0
        }
        // Set after the page callback is registered, so a page change made here reaches
        // onPageSelected.
        binding?.viewpager2?.currentItem = indexPosition

        binding?.inVipButtom?.buyVip?.let {
            it.clickWithTrigger { onBuyClicked() }
        }
        setVipTime()


        // All four privacy strings receive the app name, but only the fourth is shown. The privacy
        // link runs from the length of the first string to the length of the second. The terms
        // link runs from the length of the third to one character before the end of the fourth.
        // Editing any of these resources therefore moves the links.
        val privacyText1 = getString(R.string.vip_privacy_tv1, "ExampleApp")
        val privacyText2 = getString(R.string.vip_privacy_tv2, "ExampleApp")
        val privacyText3 = getString(R.string.vip_privacy_tv3, "ExampleApp", "ExampleApp")
        val privacyText4 = getString(R.string.vip_privacy_tv4, "ExampleApp", "ExampleApp")
        val spannable = SpannableStringBuilder()
        spannable.append(privacyText4)
        spannable.setSpan(privacySpan, privacyText1.length, privacyText2.length, 0)
        spannable.setSpan(termsSpan, privacyText3.length, privacyText4.length - 1, 0)
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        binding?.inVipButtom?.privacyTv?.movementMethod = LinkMovementMethod.getInstance()
        binding?.inVipButtom?.privacyTv?.setText(spannable, TextView.BufferType.SPANNABLE)

        val benefitsText = getString(R.string.vip_benefits_tv)
        val spannable1 = SpannableStringBuilder()
        spannable1.append(benefitsText)
        val configData = CommonConfig.getInstance().configData

        // The subscription-detail link is added only when a URL is configured. It covers the last
        // 10 characters of the combined text; for example, a combined length of 120 gives the
        // range 110 to 120. Those characters fall inside vip_benefits_tv2 only if that string has
        // at least 10 characters.
        if (!configData?.gpSubscribeDetailUrl.isNullOrEmpty()) {
            val benefitsText2 = getString(R.string.vip_benefits_tv2)
            spannable1.append(benefitsText2)
            spannable1.setSpan(GpSubscribeDetailSpan(), spannable1.length - 10, spannable1.length, 0)
            binding?.inVipButtom?.vipBtnBottomTip?.movementMethod = LinkMovementMethod.getInstance()
        }
        binding?.inVipButtom?.vipBtnBottomTip?.setText(spannable1)

        // BottomSheetBehavior.from throws unless vipBtnCl sits in a CoordinatorLayout with a
        // bottom sheet behaviour, and vipBtnCl!! throws without a binding. When collapsed, 150dp
        // of the sheet shows.
        val bottomSheetBehavior = BottomSheetBehavior.from(binding?.vipBtnCl!!)
        bottomSheetBehavior.peekHeight = DimensUtil.dp2px(150f)
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Expanded hides vipBtnClOne and shows the close icon, and collapsed reverses this.
            // INVISIBLE keeps the close icon's space in the layout. Intermediate states such as
            // dragging change nothing.
            override fun onStateChanged(view: View, state: Int) {
                when (state) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding?.vipBtnClOne?.visibility = View.GONE
                        binding?.inVipButtom?.closeIv?.visibility = View.VISIBLE
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding?.inVipButtom?.closeIv?.visibility = View.INVISIBLE
                        binding?.vipBtnClOne?.visibility = View.VISIBLE
                    }

                    else -> {}
                }
            }

            override fun onSlide(view: View, slideOffset: Float) {
            }
        })

        // The close icon collapses the sheet and vipBtnClView expands it. The state callback above
        // then swaps which controls are visible.
        binding?.inVipButtom?.closeIv?.let { closeIv ->
            closeIv.clickWithTrigger { bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED }
        }

        binding?.vipBtnClView?.let { btnClView ->
            btnClView.clickWithTrigger { bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED }
        }
    }

    /**
     * Buys the selected product. With no selection or no products nothing happens. An already
     * subscribed product opens the subscription view through ViewUtils instead of buying again.
     */
    private fun onBuyClicked() {
        if (indexPosition == -1 || vipProductList.isEmpty()) {
            return
        }
        val currentClickSkuModel = vipProductList[indexPosition]
        // Stored on the field so the failure popup can retry this product.
        this.currentClickSkuModel = currentClickSkuModel
        if (currentClickSkuModel.subscribed) {
            activity?.let { ViewUtils.openSubscription(it, "vip") }
            return
        } else {
            // The shared repository is re-armed with this fragment's callback and page URL before
            // every launch, because the retry and follow-up paths change the page URL.
            buyRepository?.setActive(true)
            buyRepository?.setCallback(resultCallBack)
            buyRepository?.setPageUrl(pageUrl)
            currentClickSkuModel.let { buyRepository?.launchPurchase(it, UserSession.getUserId()) }
        }
    }

    /**
     * The colour comes from the application context, so drawing does not need the fragment to be
     * attached. The link does nothing when no privacy URL is configured.
     */
    var privacySpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            CommonConfig.getInstance().privacyPolicyUrl?.let { privacyUrl ->
                toTermsUrl(privacyUrl)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(AppContextHolder.context(), R.color.privacy_tips_desc_color)
            ds.isUnderlineText = false

        }
    }

    /**
     * Styled the same as privacySpan; opens the user terms URL when one is configured.
     */
    var termsSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            CommonConfig.getInstance().userTermsUrl?.let { useRuleUrl ->
                toTermsUrl(useRuleUrl)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(AppContextHolder.context(), R.color.privacy_tips_desc_color)
            ds.isUnderlineText = false
        }
    }

    /**
     * The billing repository reports results here. Failure and success are passed to methods that
     * show their popups on the UI thread.
     */
    var resultCallBack: BillingRepository.PurchaseResultCallback = object : BillingRepository.PurchaseResultCallback {
        // Only logs the purchase; the user sees the outcome through onSuccess or onFailed.
        override fun onPurchased(purchase: Purchase, model: SkuModel, payType: Int) {
            PayLogger.logPurchase(model, "start_callback")
        }

        // The description from billing is ignored and a fixed English message is shown. An
        // exception from the popup is printed so it does not leave the callback.
        override fun onFailed(desc: String, payType: Int) {
            try {
                showBuyFailedReason("You have cancelled the payment or network error occurred, payment is not completed. Please check!", payType)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // Every reported success goes to showBuySuccess, which picks the popup from isSuccessFlag
        // and orderInfo.
        override fun onSuccess(skuModel: SkuModel, isSuccessFlag: Boolean, orderInfo: PurchaseDataModel?) {
            try {
                showBuySuccess(skuModel, "Congratulations for your purchase success!", isSuccessFlag, orderInfo)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Updates the buy button and the tips under it for one product. Nothing happens when
     * subVipType is null or the fragment is detached. The work is posted to each view, so it runs
     * on the main thread after the current message, such as a page change, has finished.
     */
    private fun selectBuyVipBtn(type: Int?, vipType: String?, position: Int) {
        if (type != null && context != null) {
            binding?.inVipButtom?.buyVip?.post {
                selectBuyVipBtnText(type, position, vipType)
            }
            binding?.inVipButtom?.vipBtnTip?.post {
                showTipsBelowButton()
            }
        }
    }

    /**
     * 购买按钮选中逻辑
     */
    private fun selectBuyVipBtnText(type: Int?, position: Int, vipType: String?) {
        // Text is chosen from two keys. The first is type, the product's subVipType, compared with
        // the bronze, gold and silver ids. The second is vipType: bronze and silver have their own
        // strings, and any other vipType uses the g-suffixed one. A subscribed position always
        // shows vip_btn_desc4. Example: type goldId, vipType silver, price 9.99 and not subscribed
        // gives vip_btn_desc2s filled with 9.99. An id matching none of the three leaves the
        // button unchanged.
        context ?: return
        if (type != null && type == VipTypeConfig.bronzeId()) {
            if (isSubscribedVip[position] == true) {
               // Every branch sets the same background; only the text differs.
               binding?.inVipButtom?.buyVip?.setBackgroundResource(R.drawable.vip_buy_bg)
                binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc4)
            } else {
                binding?.inVipButtom?.buyVip?.setBackgroundResource(R.drawable.vip_buy_bg)
                if (vipType == VipTypeConfig.bronzeType()) {
                    binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc, vipPrice[position])
                } else if (vipType == VipTypeConfig.silverType()) {
                    binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_descs, vipPrice[position])
                } else {
                    binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_descg, vipPrice[position])
                }
            }
        } else if (type != null && type ==  VipTypeConfig.goldId()) {
            if (isSubscribedVip[position] == true) {
                binding?.inVipButtom?.buyVip?.setBackgroundResource(R.drawable.vip_buy_bg)
                binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc4)
            } else {
                binding?.inVipButtom?.buyVip?.setBackgroundResource(R.drawable.vip_buy_bg)
                if (vipType == VipTypeConfig.bronzeType()) {
                    binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc2, vipPrice[position])
                } else if (vipType == VipTypeConfig.silverType()) {
                    binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc2s, vipPrice[position])
                } else {
                    binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc2g, vipPrice[position])
                }
            }
        } else if (type != null && type == VipTypeConfig.silverId()) {
            if (isSubscribedVip[position] == true) {
                binding?.inVipButtom?.buyVip?.setBackgroundResource(R.drawable.vip_buy_bg)
                binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc4)
            } else {
                binding?.inVipButtom?.buyVip?.setBackgroundResource(R.drawable.vip_buy_bg)
                if (vipType == VipTypeConfig.bronzeType()) {
                    binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc3, vipPrice[position])
                } else if (vipType == VipTypeConfig.silverType()) {
                    binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc3s, vipPrice[position])
                } else {
                    binding?.inVipButtom?.buyVip?.text = resources.getString(R.string.vip_btn_desc3g, vipPrice[position])
                }
            }
        }
    }

    /**
     * Rebuilds the tips under the button as one span over the whole text. TipsClickSpan only
     * styles it. Taps go to the click listener set on the view, which is set again each time this
     * runs.
     */
    private fun showTipsBelowButton() {
        context ?: return
        //按钮下tips
        val tipsText = getString(R.string.vip_tips_desc1)
        val spannable2 = SpannableStringBuilder()
        spannable2.append(tipsText)
        spannable2.setSpan(TipsClickSpan(this), 0, spannable2.length, 0)
        binding?.inVipButtom?.vipBtnTip?.setText(spannable2, TextView.BufferType.SPANNABLE)
        binding?.inVipButtom?.vipBtnTip?.let { btnTip ->
            btnTip.clickWithTrigger { onTipsClicked() }
        }
    }

    /**
     * VIP users go straight to the subscription view. Everyone else sees a hint popup anchored on
     * the tips text, whose confirm button starts buying the selected product.
     */
    private fun onTipsClicked() {
        //如果是vip用户,直接打开订阅页
        if (CommonConfig.getInstance().isVip()) {
            activity?.let { ViewUtils.openSubscription(it, "vip") }
            return
        } else {
            activity?.let {
                val cancelLevelMessage: String = getString(R.string.vip_tips_str)
                val hint = getString(R.string.vip_tips_str_desc)
                val level: String = getString(R.string.free_play_pop2_tv2)
                val cancelLevelTipsPopup = PopuWindowsHint.showVipTips(
                    mActivity = it,
                    cancelLevelMessage = cancelLevelMessage,
                    cancelLevelMessage2 = hint,
                    level = level,
                    rightClickedListener = {
                        // 确认去成为VIP
                        onTipsPopupConfirmed()
                    }, isVipClose = true
                )
                binding?.inVipButtom?.vipBtnTip?.let { vipBtnTip ->
                    cancelLevelTipsPopup?.show(vipBtnTip, activity, "AddVipFragment vipBtnTip")
                }
            }
        }
    }

    /**
     * Works like onBuyClicked, except that a subscribed product does nothing. The page URL is not
     * set here, so the repository keeps whatever page URL the previous purchase path left.
     */
    private fun onTipsPopupConfirmed() {
        if (indexPosition == -1 || vipProductList.isEmpty()) {
            return
        }
        val currentClickSkuModel = vipProductList[indexPosition]
        this.currentClickSkuModel = currentClickSkuModel
        if (currentClickSkuModel.subscribed) {
            return
        } else {
            buyRepository?.setActive(true)
            buyRepository?.setCallback(resultCallBack)
            buyRepository?.launchPurchase(currentClickSkuModel, UserSession.getUserId())
        }
    }

    /**
     * The popup is built on the UI thread through the activity. With no activity nothing is shown.
     */
    private fun showBuyFailedReason(desc: String, payType: Int) {
        activity?.runOnUiThread { showBuyFailedReasonOnUi(desc, payType) }
    }

    private fun showBuyFailedReasonOnUi(desc: String, payType: Int) {
        // When detached, the text is only shown through LeaveRoomLogger.
        if (context == null) {
            LeaveRoomLogger.show(desc)
            return
        }
        // The popup is built once and reused while it exists, and its listeners keep the payType
        // from the call that built it. The left button stores the pay fail code, closes the popup
        // and asks for login when the user is not logged in. The right button retries the stored
        // product with page URL purchase_failed.
        if (buyFailPop == null) {
            context?.let {
                buyFailPop = PopuWindowsHint.showPayFailed(
                    mActivity = it,
                    message = "",
                    leftClickedListener = {
                        CommonConfig.getInstance().setPayFailCode(payType.toString())
                        buyFailPop?.dismiss()
                        if (!CommonConfig.getInstance().isLoggedIn) {
                            RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                        }
                    },
                    rightClickedListener = {
                        buyFailPop?.dismiss()
                        buyRepository?.setActive(true)
                        buyRepository?.setCallback(resultCallBack)
                        currentClickSkuModel?.let { skuModel ->
                            buyRepository?.setPageUrl("purchase_failed")
                            buyRepository?.launchPurchase(skuModel, UserSession.getUserId())
                        }
                    },
                    tvCommonCloseListener = {},
                    dismissListener = { buyFailPop = null },
                    skuModel = currentClickSkuModel
                )
            }
        }
        // If showing throws, the reference is dropped so the next failure builds a new popup.
        try {
            buyFailPop?.showAtLocation(binding?.root, Gravity.CENTER,
                0, 0, "AddVipFragment showPayFail")
        } catch (e: Exception) {
            e.printStackTrace()
            buyFailPop = null
        }
    }

    /**
     * The context is checked before moving to the UI thread. showBuySuccessOnUi checks again
     * because the fragment can detach before the posted work runs.
     */
    private fun showBuySuccess(skuModel: SkuModel, desc: String, isSuccessFlag: Boolean, orderInfo: PurchaseDataModel?) {
        if (context == null) {
            LeaveRoomLogger.show("Congratulations for your purchase success!")
            return
        }
        activity?.runOnUiThread { showBuySuccessOnUi(isSuccessFlag, orderInfo, desc, skuModel) }
    }

    private fun showBuySuccessOnUi(isSuccessFlag: Boolean, orderInfo: PurchaseDataModel?, desc: String, skuModel: SkuModel) {
        context ?: return
        // Without a success flag or order details, a generic popup shows the message. Otherwise
        // the detailed purchase-success popup receives the order data.
        if (!isSuccessFlag || orderInfo == null) {
            // 创建一个新的自定义布局作为 PopupWindow 的内容
            val successPop = PopupDialog.create().setContentView(
                context, R.layout.popu_success,
                CommonConfig.getInstance().getScreenWidth() - DimensUtil.dp2px(40f), ViewGroup.LayoutParams.WRAP_CONTENT
            ).build()

            // The generic popup is the screen width minus 40dp wide, and its message view receives
            // desc.
            val buyNumberEt = successPop?.findViewById<AppCompatTextView>(R.id.buy_number_et)
            buyNumberEt?.text = desc
            val isSpecialOrSubscription = skuModel.ifSpecial || skuModel.ifSubScribe

            // Special and subscription products get different OK text and a hidden cancel button.
            // For these products the OK handler also starts no purchase.
            if (isSpecialOrSubscription) {
                val ok = successPop?.findViewById<Button>(R.id.ok)
                ok?.text =resources.getString(R.string.coupon_bottom_dialog_layout_tv3)
                successPop.findViewById<Button>(R.id.cancel).visibility = View.GONE
            }
            successPop?.findViewById<View>(R.id.ok)?.let {
                it.clickWithTrigger {
                    successPop?.dismiss()
                    onSuccessOkClicked(skuModel)
                }
            }
            // Cancel closes the popup and posts TO_PERSONAL_INFO on RxBus.
            successPop.findViewById<Button>(R.id.cancel).clickWithTrigger {
                successPop?.dismiss()
                RxBus.get().post("TO_PERSONAL_INFO", "")
            }
            successPop.setOnDismissListener {}
            // A failure to show is only printed.
            try {
                successPop.showAtLocation(binding?.root, Gravity.CENTER, 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            activity?.let {
                PopuWindowsHint.showPurchaseSuccess(
                    mActivity = it,
                    mStatisticsName = "addvipfragment",
                    skuModel = skuModel,
                    purchaseData = orderInfo,
                    rightClickedListener = {
                        onSuccessPopupConfirmed(skuModel)
                    }
                )
            }
        }
    }

    /**
     * Follow-up purchase from the detailed success popup, for products that are neither special
     * nor subscriptions. Coins products go through purchaseCoins by goodsId and all others through
     * launchPurchase, both tagged purchase_success.
     */
    private fun onSuccessPopupConfirmed(skuModel: SkuModel) {
        if (!(skuModel.ifSpecial || skuModel.ifSubScribe)) {
            currentClickSkuModel = skuModel
            buyRepository?.setActive(true)
            buyRepository?.setCallback(resultCallBack)
            if ("Coins" == skuModel.type) {
                buyRepository?.setPageUrl("purchase_success")
                buyRepository?.purchaseCoins(skuModel.goodsId, UserSession.getUserId())
            } else {
                buyRepository?.setPageUrl("purchase_success")
                buyRepository?.launchPurchase(skuModel, UserSession.getUserId())
            }
        }
    }

    /**
     * Same follow-up as onSuccessPopupConfirmed, triggered by the OK button of the generic success
     * popup.
     */
    private fun onSuccessOkClicked(skuModel: SkuModel) {
        if (!(skuModel.ifSpecial || skuModel.ifSubScribe)) {
            currentClickSkuModel = skuModel
            buyRepository?.setActive(true)
            buyRepository?.setCallback(resultCallBack)
            if ("Coins" == skuModel.type) {
                buyRepository?.setPageUrl("purchase_success")
                buyRepository?.purchaseCoins(skuModel.goodsId, UserSession.getUserId())

            } else {
                buyRepository?.setPageUrl("purchase_success")
                buyRepository?.launchPurchase(skuModel, UserSession.getUserId())
            }
        }
    }

    /**
     * 打开条款网页
     */
    private fun toTermsUrl(termsUrl: String) {
        SystemUtil.openBrowser(termsUrl)
    }

    /**
     * Switches the selected tab after creation. Unlike initView, this selects the last product
     * whose vipType equals tabType. If none matches, indexPosition keeps its old value. The pages
     * and position maps are not rebuilt, so they still follow the list from initView. An empty
     * tabType only refreshes the banner.
     */
    fun newTabType(tabType: String, buyReason: String) {
        this.buyReason = buyReason
        this.tabType = tabType
        if ("" != tabType) {
            vipProductList = PayInfoHolder.vipProducts()
            for ((position, vipItem) in vipProductList.withIndex()) {
                if (tabType == vipItem.vipType) {
                    indexPosition = position
                }
            }
            if (indexPosition >= 0) {
                binding?.viewpager2?.currentItem = indexPosition
            }
        }
        setVipTime()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave the field defaults in place. A tab type other than bronze, gold
        // or silver, including an empty or missing one, is replaced by the configured default
        // type.
        arguments?.let { bundle ->
            val tabType = bundle.getString(PARAMS_ARG) ?: ""
            this.tabType = tabType
            when {
                tabType != VipTypeConfig.bronzeType()
                        && tabType != VipTypeConfig.goldType()
                        && tabType != VipTypeConfig.silverType() -> {
                    this.tabType = CommonConfig.getInstance().getDefaultVipType()
                }
            }
            privilegeType = bundle.getString(PARAMS_ARG2) ?: ""
            pageUrl = bundle.getString(PARAMS_ARG3) ?: "VIP"
            buyReason = bundle.getString(PARAMS_ARG1) ?: DelayedTask.defaultReason()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = AddVipFragmentBinding.inflate(inflater, container, false) // 使用ViewBinding绑定布局

        return binding?.root // 返回绑定布局的根视图
    }

    /**
     * The callback is cleared before disconnecting, so results arriving during or after teardown
     * do not reach this fragment.
     */
    override fun onDestroy() {
        buyRepository?.setCallback(null)
        buyRepository?.disconnect()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化视图和数据
        initView()
    }

    /**
     * Coin pushes only refresh the banner; the payload is not read.
     */
    @Subscribe(tags = [Tag("PUSH_COIN_NUMBER")], thread = EventThread.MAIN_THREAD)
    fun refreshCoins(model: CommandModel?) {
        setVipTime()
    }

    /**
     * 任务更新
     */
    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateCoins(ignore: String) {
        // Task updates also only refresh the banner.
        setVipTime()
    }

    /**
     * Reloads the products and their subscription flags, then redraws the button for the current
     * selection. Entries for positions beyond the new list's end stay in isSubscribedVip.
     * indexPosition must still fall within the new list, or the lookup throws.
     */
    @Subscribe(tags = [Tag("UPDATE_SUBSCRIBED_LIST")], thread = EventThread.MAIN_THREAD)
    fun updateVIPSubscriptionStatus(arg: String?) {
        vipProductList = PayInfoHolder.vipProducts()
        for ((position, vipItem) in vipProductList.withIndex()) {
            isSubscribedVip[position] = vipItem.subscribed
        }
        if (indexPosition >= 0) {
            selectBuyVipBtn(vipProductList[indexPosition].subVipType, vipProductList[indexPosition].vipType, indexPosition)
        }
        setVipTime()
    }

    /**
     * VIP状态与到期时间展示
     */
    fun setVipTime() {

        // Uses context!!, so it must run only while the fragment is attached. A non-VIP user gets
        // the not-activated text in the third colour and a hidden avatar frame, then the method
        // returns. For a VIP user the banner and frame are made visible before the type is
        // checked.
        when {
            !CommonConfig.getInstance().isVip() -> { //未激活
                binding?.vipBannerDesc?.text = resources.getString(R.string.vip_not_activated)
                binding?.vipBannerDesc?.setTextColor(ContextCompat.getColor(context!!, R.color.add_vip_time_color3))
                binding?.avatarFrame?.visibility = View.INVISIBLE
                return
            }

            else -> {
                binding?.vipBannerDesc?.visibility = View.VISIBLE
                binding?.avatarFrame?.visibility = View.VISIBLE
            }
        }
        // Each known type sets its badge icon, colour, a label with the formatted expiry time and
        // its avatar frame. Example: a gold VIP gets icon_vip_gold, add_vip_time_color and GOLD
        // VIP : followed by the formatted expiry. An unknown type shows the not-activated text and
        // hides the frame, although the banner stays visible.
        val vipType = CommonConfig.getInstance().getVipType()
        when {
            vipType == VipTypeConfig.bronzeType() -> { //BRONZE
                if (CommonConfig.getInstance().isVip()) {
                    binding?.vipBannerDesc?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vip_bronze, 0, 0, 0)
                    binding?.vipBannerDesc?.setTextColor(ContextCompat.getColor(context!!, R.color.add_vip_time_color2))
                    binding?.vipBannerDesc?.text = "BRONZE VIP : " + TimeFormatter.formatDate(CommonConfig.getInstance().getVipExpireTime())
                    binding?.avatarFrame?.setImageResource(R.drawable.vip_avatar_frame2)
                } else {
                    binding?.vipBannerDesc?.text = resources.getString(R.string.vip_not_activated)
                    binding?.vipBannerDesc?.setTextColor(ContextCompat.getColor(context!!, R.color.add_vip_time_color3))
                    binding?.avatarFrame?.visibility = View.INVISIBLE
                }
            }
            vipType == VipTypeConfig.silverType() -> { //SILVER
                if (CommonConfig.getInstance().isVip()) {
                    binding?.vipBannerDesc?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vip_silver, 0, 0, 0)
                    binding?.vipBannerDesc?.setTextColor(ContextCompat.getColor(context!!, R.color.add_vip_time_color1))
                    binding?.vipBannerDesc?.text = "SILVER VIP : " + TimeFormatter.formatDate(CommonConfig.getInstance().getVipExpireTime())
                    binding?.avatarFrame?.setImageResource(R.drawable.vip_avatar_frame1)
                } else {
                    binding?.vipBannerDesc?.text = resources.getString(R.string.vip_not_activated)
                    binding?.vipBannerDesc?.setTextColor(ContextCompat.getColor(context!!, R.color.add_vip_time_color3))
                    binding?.avatarFrame?.visibility = View.INVISIBLE
                }
            }
            vipType == VipTypeConfig.goldType() -> { //GOLD
                if (CommonConfig.getInstance().isVip()) {
                    binding?.vipBannerDesc?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_vip_gold, 0, 0, 0)
                    binding?.vipBannerDesc?.setTextColor(ContextCompat.getColor(context!!, R.color.add_vip_time_color))
                    binding?.vipBannerDesc?.text = "GOLD VIP : " + TimeFormatter.formatDate(CommonConfig.getInstance().getVipExpireTime())
                    binding?.avatarFrame?.setImageResource(R.drawable.vip_avatar_frame)
                } else {
                    binding?.vipBannerDesc?.text = resources.getString(R.string.vip_not_activated)
                    binding?.vipBannerDesc?.setTextColor(ContextCompat.getColor(context!!, R.color.add_vip_time_color3))
                    binding?.avatarFrame?.visibility = View.INVISIBLE
                }
            }
            else -> {
                binding?.vipBannerDesc?.text = resources.getString(R.string.vip_not_activated)
                binding?.vipBannerDesc?.setTextColor(ContextCompat.getColor(context!!, R.color.add_vip_time_color3))
                binding?.avatarFrame?.visibility = View.INVISIBLE
            }
        }
    }

    override fun showError() {}

    /**
     * 打开订阅详情网页
     */
    private class GpSubscribeDetailSpan : ClickableSpan() {
        /**
         * The URL is read at tap time, so a config change made after the text was built is used.
         * With no URL the tap does nothing.
         */
        override fun onClick(widget: View) {
            CommonConfig.getInstance().configData?.gpSubscribeDetailUrl?.let { SystemUtil.openBrowser(it) }
        }
    }

    /**
     * 按钮下tips样式,点击由控件自身处理
     */
    private class TipsClickSpan(private val fragment: AddVipFragment) : ClickableSpan() {
        /**
         * Taps are handled by the click listener set in showTipsBelowButton.
         */
        override fun onClick(widget: View) {
        }

        /**
         * Recolours only while the fragment is attached. Otherwise the default link colour from
         * super stays.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            fragment.context?.let { ds.color = ContextCompat.getColor(it, R.color.privacy_tips_desc_color) }
        }
    }
}
