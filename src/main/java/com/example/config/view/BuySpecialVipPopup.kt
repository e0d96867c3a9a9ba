/*
 * Shows a full-screen offer popup for a single VIP SKU and runs its purchase flow. When the popup
 * binds its views, it fills title, icon, coin tip, prices, renewal line and a comparison page from
 * the SKU. It then creates and connects a BillingRepository that stays inactive until a buy action
 * activates it. The buy button, the success dialogs and the retry in the failure dialog all follow
 * the same order: activate the repository, attach billingCallback, then buy. Closing or pressing
 * back may first show a retention popup, depending on shared CommonConfig timing and room state.
 * Dismissal detaches the callback, disconnects billing and notifies the caller's listener.
 */
package com.example.config.view

import android.app.Dialog
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.android.billingclient.api.Purchase
import com.example.PopuWindows.PopuWindowsHint
import com.example.coin.ui.add.PopBuyEasyVipFragment
import com.example.config.AppContextHolder
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DebugLog
import com.example.config.DimensUtil
import com.example.config.LeaveRoomLogger
import com.example.config.MainThreadHandler
import com.example.config.PayInfoHolder
import com.example.config.R
import com.example.config.PayLogger
import com.example.config.SystemUtil
import com.example.config.WindowHelper
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogger
import com.example.config.log.umeng.log.TrackLogger
import com.example.config.model.PurchaseDataModel
import com.example.config.model.SkuModel
import com.example.config.clickWithTrigger
import com.hwangjr.rxbus.RxBus

import popupwindow.CustomPopupWindow

import me.jessyan.autosize.utils.AutoSizeUtils

import basepopup.PopupDialogBase

import org.json.JSONException
import org.json.JSONObject

import app.revenue.LogKeys
import com.example.config.UserSession

import constants.RenewTypes
import constants.SourceHelper
import constants.SkuTypes
import settings.VipTypeConfig

/**
 * Use create() to build the popup, because it installs the CustomPopupWindow that bindViews and
 * dismissPopup cast to before the popup is shown. Every constructor value except mContext is kept
 * for logging, billing setup and callbacks.
 */
class BuySpecialVipPopup(
    private val msgType: String,
    private val sku: SkuModel,
    mContext: FragmentActivity,
    private val pageUrl: String,
    private val dismissListener: PopupWindow.OnDismissListener,
    private val buyCallback: BillingRepository.BuyCallBack,
    private val buyReason: String,
    private val sourceId: Int,
    private val functionType: String
) : PopupDialogBase() {

    private var vipTitle: TextView? = null
    private var vipPrice: TextView? = null
    private var vipOriPrice: TextView? = null
    private var vipCoins: TextView? = null
    private var buyBtnTv: TextView? = null
    private var buyBtnTv1: TextView? = null
    private var privacyTv: TextView? = null
    private var buyBtn: LinearLayout? = null
    private var vipFragment: ViewPager2? = null
    private var vipTip1: TextView? = null
    private var popIcon: ImageView? = null
    private var vipOriPriceView: View? = null
    private var popAll: ConstraintLayout? = null
    /**
     * Holds the pages for the ViewPager2 adapter; bindViews adds one comparison fragment, and the
     * adapter reads its size and items live.
     */
    private var fragments: ArrayList<Fragment>? = null

    /**
     * At most one failure popup is kept at a time; its onDismiss sets this back to null so the
     * next failure can build a new one.
     */
    private var failDialog: CustomPopupWindow? = null

    /**
     * Set to true once a purchase succeeds or the retention path has run once; after that, closing
     * skips the retention popup and dismisses directly.
     */
    private var paymentDone = false

    /**
     * Created in bindViews; stays null until the views are bound, which is why every use is
     * null-checked.
     */
    private var billingRepository: BillingRepository? = null
    private var activity: FragmentActivity? = null
    /**
     * The SKU of the current purchase attempt, reused by the failure popup's retry; onDismiss
     * clears it.
     */
    private var selectedSku: SkuModel? = null

    /**
     * The activity is stored before the base class sets up its views, because bindViews reads it
     * for resources, the pager adapter and decor views.
     */
    init {
        activity = mContext
        initActivity(mContext)
        fragments = ArrayList()
    }

    /**
     * 返回时改为展示挽留弹窗。
     */
    private val continuePayListener = object : CustomPopupWindow.BackPressListener {
        // Returning true consumes the back press, so back never closes the popup directly;
        // showContinuePayDialog decides whether to show the retention popup or dismiss.
        override fun onBackPressed(): Boolean {
            showContinuePayDialog()
            return true // 消费返回事件
        }
    }

    /**
     * Without an activity, only a message is shown through LeaveRoomLogger. Otherwise the failure
     * popup is built on the main thread, and only if none is showing, so repeated failures do not
     * stack popups.
     */
    private fun showPayFailDialog(message: String, code: Int) {
        if (activity == null) {
            LeaveRoomLogger.show(message)
        } else {
            MainThreadHandler.runOnMain {
                try {
                    if (failDialog == null) {
                        failDialog = PopuWindowsHint.createPayFailPopup(
                            activity,
                            /* title = */ "",
                            /* closeClick = */ {
                                // The failure code is stored as a string in CommonConfig when the
                                // user closes the popup, for example code 6 becomes "6".
                                CommonConfig.getInstance().setPayFailCode(code.toString())
                                if (failDialog != null) {
                                    failDialog!!.dismiss()
                                }
                                // 关闭支付失败弹窗后，如果当前未登录，则提示用户登录
                                if (!CommonConfig.getInstance().isLoggedIn) {
                                    RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                                }
                            },
                            /* tryClick = */ {
                                if (failDialog != null) {
                                    failDialog!!.dismiss()
                                }
                                // Retry repeats the normal buy order: activate the repository,
                                // reattach billingCallback, then buy the last selected SKU with
                                // the same msgType.
                                if (
                                    billingRepository != null
                                ) {
                                    billingRepository!!.setActive(true)
                                }
                                if (
                                    billingRepository != null
                                ) {
                                    billingRepository!!.setCallback(billingCallback)
                                }
                                if (
                                    selectedSku != null
                                    && billingRepository != null
                                ) {
                                    billingRepository!!.buySku(selectedSku!!, msgType)
                                }
                            },
                            /* liveInfoClick = */ {
                            },
                            /* onDismiss = */ {
                                // Clearing the field here lets the next failure build a fresh
                                // popup, and WindowHelper is told the popup is gone, matching the
                                // onPopupShown call below.
                                failDialog = null
                                WindowHelper.onPopupDismissed(activity)
                            },
                            /* sku = */ selectedSku
                        )
                        // The popup is shown centered on the activity's decor view, and
                        // WindowHelper is notified only after it has actually been shown.
                        val decorView = activity!!.window.decorView
                        if (decorView != null) {
                            failDialog?.showWithTag(
                                decorView,
                                Gravity.CENTER,
                                0, 0,
                                "BuySpecialVipPopup showPayFail"
                            )
                            WindowHelper.onPopupShown(activity)
                        }
                    }
                } catch (t: Throwable) {
                    // If building or showing the popup throws, the field is reset so a later
                    // failure can try again.
                    failDialog = null
                }
            }
        }
    }

    /**
     * Receives results from BillingRepository and is attached to it before each buy. Success opens
     * the success UI, a completed purchase is logged and its code forwarded, and a failure is
     * forwarded and then shown in the failure popup.
     */
    private val billingCallback: BillingRepository.PurchaseResultCallback =
        object : BillingRepository.PurchaseResultCallback {
            override fun onSuccess(sku: SkuModel, success: Boolean, data: PurchaseDataModel?) {
                showPurchaseSuccess(sku, "Congratulations for your purchase success!", success, data)
            }

            // Forwards only the result code to the caller's BuyCallBack after logging the purchase
            // with the "start_callback" tag.
            override fun onPurchased(purchase: Purchase, sku: SkuModel, code: Int) {
                PayLogger.logPurchase(sku, "start_callback")
                if (buyCallback != null) {
                    buyCallback.buySuccess(code)
                }
            }

            // The caller hears about the failure first; the failure popup, with its retry and
            // close actions, is shown after that.
            override fun onFailed(error: String, code: Int) {
                if (buyCallback != null) {
                    buyCallback.buyFailed(error)
                }
                showPayFailDialog(
                    "You have cancelled the payment or network error occurred, " +
                        "payment is not completed. Please check!", code
                )
            }
        }

    private fun copyToClipboard(url: String) {
        SystemUtil.copy(url)
    }

    /**
     * 显示挽留支付的确认弹窗：如果距离最后一次弹窗过短或状态不允许，则直接关闭当前弹窗。
     */
    private fun showContinuePayDialog() {
        // Measures the time since the popup was shown, using the lastPopTime written by
        // logShowEvent. For example, if popIntervalMs() returns 5000 and the user closes after
        // 3000 ms, the popup is dismissed with no retention popup.
        val realInterval = System.currentTimeMillis() - CommonConfig.getInstance().lastPopTime
        if (!paymentDone && realInterval >= CommonConfig.getInstance().popIntervalMs()) {
            val roomStatus = CommonConfig.getInstance().roomStatusData
            // Only an explicit true in the room status allows the retention popup; a null status
            // or a null or false flag dismisses directly.
            if (roomStatus != null && roomStatus.showContinuePayWindow == true) {
                // The show time is recorded before the retention popup is built, so it is stored
                // even if building fails and the catch below dismisses instead.
                CommonConfig.getInstance().setContinuePayShowTime(System.currentTimeMillis())
                try {
                    val popWindow = PopuWindowsHint.createPayCancelPopup(
                        activity,
                        {
                        },
                        {
                            // 关闭当前弹窗
                            dismissPopup()
                        }
                    )
                    val decorView = activity!!.window.decorView
                    if (decorView != null) {
                        popWindow.showWithTag(
                            decorView,
                            Gravity.CENTER,
                            0,
                            0,
                            "BuySpecialVipPopup showPayCancel"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    dismissPopup()
                }
            } else {
                // 房间状态不允许展示挽留弹窗，直接关闭
                dismissPopup()
            }
        } else {
            // 距离上一次弹窗时间不够或已处理过，直接关闭当前弹窗
            dismissPopup()
        }
        // Set on every path, so a second close or back press always dismisses without the
        // retention popup.
        paymentDone = true
    }

    /**
     * Closes through CustomPopupWindow; if the held window has another type or the call throws,
     * the exception is swallowed and nothing closes.
     */
    private fun dismissPopup() {
        try {
            (popupWindow as CustomPopupWindow).close()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Marks payment as done, then either uses the shared success popup when a dialog is requested
     * and purchase data exists, or builds a local success Dialog. Both offer to buy the same SKU
     * again unless it is special or a subscription.
     */
    private fun showPurchaseSuccess(
        sku: SkuModel,
        content: String,
        showDialog: Boolean,
        data: PurchaseDataModel?
    ) {
        // Set before any UI so that a later close skips the retention popup after a successful
        // purchase.
        paymentDone = true
        if (activity == null) {
            LeaveRoomLogger.show("Congratulations for your purchase success!")
        } else {
            MainThreadHandler.runOnMain {
                // The shared popup is used only when onSuccess passed success = true and non-null
                // data; return@runOnMain skips the fallback Dialog below.
                if (showDialog && data != null) {
                    PopuWindowsHint.showPurchaseSuccess(
                        activity,
                        "BuySpecialVipPopup $pageUrl",
                        sku, data
                    ) {
                        // Buy the same sku again unless it is special or a subscription
                        if (!sku.ifSpecial && !sku.ifSubScribe) {
                            // The SKU is stored so that a failure during this repeat purchase can
                            // be retried from the failure popup.
                            selectedSku = sku
                            if (billingRepository != null) {
                                billingRepository!!.setActive(true)
                            }
                            if (billingRepository != null) {
                                billingRepository!!.setCallback(billingCallback)
                            }
                            if (billingRepository != null) {
                                billingRepository!!.buySku(sku, msgType)
                            }
                        }
                    }
                    return@runOnMain
                }
                try {
                    // The fallback dialog gets 20 dp padding on each side, a transparent
                    // background and full width with wrapped height. It is not cancelable, so only
                    // its two buttons close it.
                    val mDialog = Dialog(activity!!)
                    val window = mDialog.window
                    if (window != null && window.decorView != null) {
                        window.decorView.setPadding(
                            AutoSizeUtils.dp2px(AppContextHolder.context(), 20f),
                            AutoSizeUtils.dp2px(AppContextHolder.context(), 20f),
                            AutoSizeUtils.dp2px(AppContextHolder.context(), 20f),
                            AutoSizeUtils.dp2px(AppContextHolder.context(), 20f)
                        )
                    }
                    if (window != null && window.decorView != null) {
                        window.decorView.setBackgroundColor(Color.TRANSPARENT)
                    }
                    val lp = if (window != null) window.attributes else null
                    if (lp != null) lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    if (lp != null) lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    if (window != null) window.attributes = lp
                    val v = LayoutInflater.from(activity).inflate(R.layout.popu_success, null)
                    mDialog.setContentView(v, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    mDialog.setCancelable(false)
                    v.findViewById<TextView>(R.id.buy_number_et).text = content
                    v.findViewById<Button>(R.id.cancel).clickWithTrigger {
                        mDialog.dismiss()
                        RxBus.get().post("TO_PERSONAL_INFO", "")
                    }
                    // For special or subscription SKUs, the OK button only gets a different label;
                    // its click below then just dismisses without buying.
                    if (sku.ifSpecial || sku.ifSubScribe) {
                        val okBtn = v.findViewById<Button>(R.id.ok)
                        okBtn?.setText(
                            activity!!.getResources()
                                .getString(R.string.coupon_bottom_dialog_layout_tv3)
                        )
                    }
                    val ok = v.findViewById<View>(R.id.ok)
                    if (ok != null) {
                        ok.clickWithTrigger {
                            mDialog.dismiss()
                            // Repeats the standard buy order for ordinary SKUs: store the SKU,
                            // activate, attach the callback, then buySku.
                            if (!sku.ifSpecial && !sku.ifSubScribe) {
                                selectedSku = sku
                                if (billingRepository != null) {
                                    billingRepository!!.setActive(true)
                                }
                                if (billingRepository != null) {
                                    billingRepository!!.setCallback(billingCallback)
                                }
                                if (billingRepository != null) {
                                    billingRepository!!.buySku(sku, msgType)
                                }
                            }
                        }
                    }
                    mDialog.show()
                } catch (_: Throwable) {
                }
            }
        }
    }

    // 页面展示时记录日志
    private fun logShowEvent() {
        // The show time written here is what showContinuePayDialog measures against; onDismiss
        // resets it to 0.
        CommonConfig.getInstance().lastPopTime = System.currentTimeMillis()
        CommonConfig.getInstance().setPopSource("B-$pageUrl")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("source_channel", buyReason)
            jsonObject.put("page_url", pageUrl)
            jsonObject.put("msg", msgType)
            jsonObject.put(LogKeys.userIdKey(), UserSession.getUserId())
            jsonObject.put(LogKeys.functionTypeKey(), functionType)
            jsonObject.put(LogKeys.channelNameKey(), TrackLogger.channelName())
            jsonObject.put(LogKeys.channelIdKey(), TrackLogger.channelId())
            CommonConfig.getInstance().setPopMsgType(msgType)
            // The event is sent only if every JSON put succeeds; a JSONException skips tracking
            // but still leaves the time, source and message type stored.
            SensorsLogger.getInstance().track(SensorsLogConst.Tasks.POP_UP_BUY, jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        DebugLog.debug("BuyEasyVipPopup", "showLog")
    }

    /**
     * Both show paths log after the base class shows the popup, so every display records a show
     * time and a tracking event.
     */
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int, type: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity, type)
        logShowEvent()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        logShowEvent()
    }

    override fun onDismiss() {
        super.onDismiss()
        // Resetting the show time to 0 makes the next popup's interval check treat the time since
        // the last popup as very large.
        CommonConfig.getInstance().lastPopTime = 0L
        DebugLog.info("BuyEasyVipPopup", "onDismiss")
        if (billingRepository != null) {
            billingRepository!!.setCallback(null)
        }

        if (billingRepository != null) {
            // The callback is detached before disconnecting, so late results from this repository
            // no longer reach this popup's handlers.
            billingRepository!!.disconnect()
        }

        selectedSku = null
        if (dismissListener != null) {
            // The caller's listener runs last, after billing cleanup and after selectedSku is
            // cleared.
            dismissListener.onDismiss()
        }
    }

    fun getBuyCallback(): BillingRepository.BuyCallBack? {
        return buyCallback
    }

    /**
     * Sets a full-screen layout that does not take focus, closes on outside touches and dims what
     * is behind it by 0.4 with a black mask.
     */
    override fun createContentView() {
        setLayout(R.layout.buy_special_vip_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setFocusable(false)
            .setOutsideTouchable(true)
            .setDimAmount(0.4f)
            .setMaskColor(Color.BLACK)
    }

    override fun bindView(view: View?, popup: PopupDialogBase?) {
        bindViews(view, popup as BuySpecialVipPopup?)
    }

    fun getFragments(): ArrayList<Fragment>? {
        return fragments
    }

    protected fun bindViews(view: View?, popup: BuySpecialVipPopup?) {
        // Looks up every view before filling them; any id missing from the layout leaves its field
        // null, and the uses below skip it.
        vipTitle = findViewById(R.id.vip_title) as TextView?
        vipPrice = findViewById(R.id.vip_price) as TextView?
        vipOriPrice = findViewById(R.id.vip_oriPrice) as TextView?
        vipCoins = findViewById(R.id.vip_coins) as TextView?
        vipTip1 = findViewById(R.id.vip_tip1) as TextView?
        buyBtnTv = findViewById(R.id.buy_btn_tv) as TextView?
        buyBtnTv1 = findViewById(R.id.buy_btn_tv1) as TextView?
        privacyTv = findViewById(R.id.privacy_tv) as TextView?
        buyBtn = findViewById(R.id.buy_btn) as LinearLayout?
        vipFragment = findViewById(R.id.vip_fragment) as ViewPager2?
        popIcon = findViewById(R.id.pop_icon) as ImageView?
        vipOriPriceView = findViewById(R.id.vip_oriPriceView)
        popAll = findViewById(R.id.pop_all) as ConstraintLayout?

        if (sku != null) {
            var showVipType: String?
            var showVipCoins: Int
            // The special bean is used only when both coin counts are present, and shows their
            // sum. For example, base 100 plus extra 50 shows 150. Otherwise the SKU's own type and
            // sign-in total are used, with a default of 0 coins.
            if (sku.newSpecialBean != null && sku.newSpecialBean!!.baseCoins != null
                && sku.newSpecialBean!!.extraCoins != null) {
                showVipType = sku.newSpecialBean?.baseVipType ?: VipTypeConfig.silverType()
                showVipCoins = sku.newSpecialBean!!.baseCoins!! + sku.newSpecialBean!!.extraCoins!!
            } else {
                showVipType = sku.vipType?:VipTypeConfig.silverType()
                showVipCoins = sku.vipSignTotalCoins?:0
            }
                // Only bronze, silver and gold set the title and icon; any other type keeps the
                // layout's default title and icon.
                if (VipTypeConfig.bronzeType() == showVipType) {
                    if (vipTitle != null) vipTitle!!.text =
                        AppContextHolder.context().getResources().getString(R.string.vip_tab_title) + " + "
                    if (popIcon != null) popIcon!!.setImageResource(R.drawable.special_vip_pop_icon)
                } else if (VipTypeConfig.silverType() == showVipType) {
                    if (vipTitle != null) vipTitle!!.text =
                        (AppContextHolder.context().getResources()
                            .getString(R.string.vip_tab_title1) + " + ")
                    if (popIcon != null) popIcon!!.setImageResource(R.drawable.special_vip_pop_icon1)
                } else if (VipTypeConfig.goldType() == showVipType) {
                    if (vipTitle != null) vipTitle!!.text =
                        AppContextHolder.context().getResources().getString(R.string.vip_tab_title2) + " + "
                    if (popIcon != null) popIcon!!.setImageResource(R.drawable.special_vip_pop_icon2)
                }
                if (vipCoins != null) vipCoins!!.text =
                    AppContextHolder.context().getResources()
                        .getString(R.string.coins_substep_claim_coins, showVipCoins.toString())
                // Builds the coin tip, where each "[GIFT]" placeholder is covered by a 14 dp coin
                // ImageSpan. For 150 coins, the first span runs from offset 3 to 9, and the second
                // is placed the same way after the first-day text.
                val builder = SpannableStringBuilder()
                builder.append(SpannableString(showVipCoins.toString()))
                var len = builder.length
                builder.append(SpannableString("[GIFT]"))
                var len1 = builder.length
                var drawable = AppContextHolder.context().getResources().getDrawable(R.drawable.recommend_coins)
                drawable.setBounds(0, 0, DimensUtil.dp2px(14f), DimensUtil.dp2px(14f))
                var image = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                // SPAN_INCLUSIVE_EXCLUSIVE ends the image exactly at the placeholder's end, so the
                // text appended next is not drawn as part of the image.
                builder.setSpan(image, len, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.append(
                    SpannableString(
                        AppContextHolder.context().getResources().getString(
                            R.string.vip_tip_desc4,
                            (sku.vipSignFirstDayCoins ?: 0).toString()
                        )
                    )
                )
                len = builder.length
                builder.append(SpannableString("[GIFT]"))
                len1 = builder.length
                drawable = AppContextHolder.context().getResources().getDrawable(R.drawable.recommend_coins)
                drawable.setBounds(0, 0, DimensUtil.dp2px(14f), DimensUtil.dp2px(14f))
                image = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                builder.setSpan(image, len, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                if (vipTip1 != null) vipTip1!!.text = builder

                // Button Text
                val displayPriceText: String = PayInfoHolder.displayPrice(sku)
                // The button reads the display price followed by the weekly unit string, while
                // vipPrice shows the price alone.
                val weekText = AppContextHolder.context().getResources().getString(R.string.week)
                if (buyBtnTv != null) buyBtnTv!!.text =
                    displayPriceText + weekText
                if (vipPrice != null) vipPrice!!.text = PayInfoHolder.displayPrice(sku)
                // The original price and its extra view are shown only when they exceed the
                // current price, for example 9.99 against 4.99. When the prices are equal or the
                // original is lower, both are hidden.
                if (sku.getOriPrice() > sku.getPrice()) {
                    if (vipOriPrice != null) vipOriPrice!!.text = PayInfoHolder.oriPriceText(sku)
                    if (vipOriPriceView != null) vipOriPriceView!!.visibility = View.VISIBLE
                } else {
                    if (vipOriPrice != null) vipOriPrice!!.visibility = View.GONE
                    if (vipOriPriceView != null) vipOriPriceView!!.visibility = View.GONE
                }

                // RenewTo text
                if (sku.renewPriceType == RenewTypes.autoRenewType()) {
                    // The renewal line appears only for auto-renew SKUs with non-empty renewal
                    // text; otherwise it is hidden.
                    val renewText: CharSequence? = PayInfoHolder.renewText(sku)
                    if (!renewText.isNullOrEmpty()) {
                        if (buyBtnTv1 != null) buyBtnTv1!!.text =
                            AppContextHolder.context().getResources()
                                .getString(R.string.renew_next, renewText)
                        if (buyBtnTv1 != null) buyBtnTv1!!.visibility = View.VISIBLE
                    } else {
                        if (buyBtnTv1 != null) buyBtnTv1!!.visibility = View.GONE
                    }
                } else {
                    if (buyBtnTv1 != null) buyBtnTv1!!.visibility = View.GONE
                }

                // Pay Action
                if (buyBtn != null) {
                    // Non-VIP users buying a non-subscription SKU are handed to PayInfoHolder.pay
                    // and the popup closes. Everyone else buys here through the repository, which
                    // must be activated and given billingCallback first.
                    buyBtn!!.clickWithTrigger {
                            selectedSku = sku
                            if (!CommonConfig.getInstance().isVip()
                                && (selectedSku == null || !selectedSku!!.ifSubScribe)) {
                                if (selectedSku != null) PayInfoHolder.pay(
                                    selectedSku!!,
                                    SourceHelper.defaultSource()
                                )
                                dismiss()
                                return@clickWithTrigger
                            } else {
                                if (billingRepository != null) {
                                    billingRepository!!.setActive(true)
                                }
                                if (billingRepository != null) {
                                    billingRepository!!.setCallback(billingCallback)
                                }
                                // Subscription type buys by goodsId
                                if (SkuTypes.subscriptionType() == selectedSku?.type) {
                                    // Subscription-type SKUs are bought by goodsId, and nothing is
                                    // bought when goodsId is null; all other types go through
                                    // buySku.
                                    val goodsId = selectedSku?.goodsId
                                    if (goodsId != null && billingRepository != null) {
                                        billingRepository!!.buyByGoodsId(
                                            goodsId,
                                            msgType
                                        )
                                    }
                                } else {
                                    if (selectedSku != null) {
                                        if (billingRepository != null) {
                                            billingRepository!!.buySku(selectedSku!!, msgType)
                                        }
                                    }
                                }
                            }
                        }
                }

                // Fragments
                val compareFragment = PopBuyEasyVipFragment.newInstance(
                    PayInfoHolder.normalizeVipType(sku.vipType ?: VipTypeConfig.silverType()).toString(),
                    "",
                    "",
                    sku.vipType ?: VipTypeConfig.silverType()
                )
                // The comparison page uses sku.vipType, not the special bean's base type that
                // chose the title above.
                fragments!!.add(compareFragment)
                if (vipFragment != null ) {
                    // The adapter is tied to the activity and reads the fragments list on every
                    // call, so it reflects whatever the list holds.
                    val adapter = object : FragmentStateAdapter(activity!!) {
                        override fun getItemCount(): Int {
                            return fragments!!.size
                        }

                        override fun createFragment(position: Int): Fragment {
                            return fragments!![position]
                        }
                    }
                    vipFragment!!.setAdapter(adapter)
                }
            } else {
                // This runs only when sku is null; the privacy text, close button and billing
                // setup below still run after dismiss().
                dismiss()
            }
            // Privacy policy
            val len = activity!!.getResources()
                .getString(R.string.vip_privacy_tv1, "DemoApp").length
            // The span offsets are the lengths of separately formatted strings. The combined
            // vip_privacy_tv4 text must start with those same prefixes for the user agreement span
            // to cover len to len1 and the privacy span to start at len2.
            val len1 = activity!!.getResources()
                .getString(R.string.vip_privacy_tv2, "DemoApp").length
            val len2 = activity!!.getResources()
                .getString(R.string.vip_privacy_tv3, "DemoApp", "DemoApp").length
            val privacyText =
                activity!!.getResources()
                    .getString(R.string.vip_privacy_tv4, "DemoApp", "DemoApp")
            val builder = SpannableStringBuilder()
            builder.append(privacyText)
            builder.setSpan(
                userAgreementSpan,
                len,
                len1,
                0
            )
            // The privacy span ends one character before the end of the text, so the final
            // character is not clickable.
            builder.setSpan(privacySpan, len2, privacyText.length - 1, 0)
            if (privacyTv != null) privacyTv!!.setMovementMethod(LinkMovementMethod.getInstance())
            if (privacyTv != null) privacyTv!!.setText(builder, TextView.BufferType.SPANNABLE)
            // The close icon follows the same retention logic as the back button instead of
            // dismissing directly.
            val close = findViewById(R.id.close) as ImageView?
            if (close != null) {
                close.clickWithTrigger {
                    showContinuePayDialog()
                }
            }
            // The repository is created only when an activity is held, and it is given
            // billingCallback and the page URL.
            val repository =
                if (activity != null)
                    BillingRepository(billingCallback, pageUrl)
                else null
            billingRepository = repository
            // Source ids of zero or below are sent as "-1", so 0 becomes "-1" and 12 becomes "12".
            if (sourceId > 0) {
                if (repository != null) repository.setSourceId(sourceId.toString())
            } else {
                if (repository != null) repository.setSourceId("-1")
            }
            if (billingRepository != null) {
                billingRepository!!.setBuyReason(buyReason)
            }
            if (billingRepository != null) {
                billingRepository!!.setFunctionType(functionType)
            }
            if (billingRepository != null) {
                // The repository starts inactive and connects right away; each buy path calls
                // setActive(true) just before purchasing.
                billingRepository!!.setActive(false)
            }
            if (billingRepository != null) {
                billingRepository!!.connect()
            }
            (popupWindow as CustomPopupWindow).setBackPressListener(continuePayListener)
            // A relayout is requested after text and visibility changes, so the container and the
            // button are measured again.
            if (popAll != null) popAll!!.requestLayout()
            if (buyBtn != null) buyBtn!!.requestLayout()
        }

        /**
         * Tapping the user-agreement link copies the configured terms URL to the clipboard, if one
         * is set; the link is drawn in a fixed color with no underline.
         */
        private val userAgreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = CommonConfig.getInstance().userTermsUrl
                if (url != null) copyToClipboard(url)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(Color.parseColor("#FFFF4444"))
                ds.setUnderlineText(false)
            }
        }
        /**
         * Tapping the privacy link copies the privacy policy URL the same way, with the same color
         * and no underline.
         */
        private val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url = CommonConfig.getInstance().privacyPolicyUrl
                if (url != null) copyToClipboard(url)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(Color.parseColor("#FFFF4444"))
                ds.setUnderlineText(false)
            }
        }

        companion object {
        /**
         * 创建弹窗并注入 CustomPopupWindow
         */
        fun create(
            msgType: String,
            sku: SkuModel,
            mContext: FragmentActivity,
            pageUrl: String,
            dismissListener: PopupWindow.OnDismissListener,
            buyCallback: BillingRepository.BuyCallBack,
            buyReason: String,
            sourceId: Int,
            functionType: String
        ): BuySpecialVipPopup {
            // Builds the popup, then sets the base class's private field "a" to a
            // CustomPopupWindow by reflection, and only then calls show(). That order has to stay,
            // because later casts to CustomPopupWindow rely on it.
            val view = BuySpecialVipPopup(
                msgType,
                sku,
                mContext,
                pageUrl,
                dismissListener,
                buyCallback,
                buyReason,
                sourceId,
                functionType
            )
            // 用 CustomPopupWindow 替换基类内部持有的弹窗
            val field = PopupDialogBase::class.java.getDeclaredField("a")
            // setAccessible is needed because the field is private; if a field named "a" does not
            // exist, getDeclaredField throws and create fails before showing anything.
            field.isAccessible = true
            field[view] = CustomPopupWindow(mContext)
            view.show()
            return view
        }
    }
}
