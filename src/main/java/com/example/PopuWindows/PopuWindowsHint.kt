/*
 * All public methods except showPayFailed build their popup through the private card extension.
 * card fills a HintPopupWindow or CustomPopupWindow with a centred white card on a tinted
 * full-window backdrop and sets the window options. Most methods first use alive to skip a
 * finishing or destroyed activity and then either show the popup through showOver or return it
 * unshown for the caller. Each button runs its action first and then calls close() on its window,
 * so an action still sees the popup open.
 */
package com.example.PopuWindows

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.example.config.AppContextHolder
import com.example.config.PopuWindows.HintPopupWindow
import com.example.config.R
import com.example.config.model.CallLimitInfos
import com.example.config.model.Girl
import com.example.config.model.NewAppInfo
import com.example.config.model.PurchaseDataModel
import com.example.config.model.SkuModel
import constant.MediaStatus
import dialog.BuyFailPopup
import popupwindow.CustomPopupWindow

/**
 * Builds the app's hint and choice popups: a card with an optional title, a message and up to
 * two buttons over a dimmed window. Each button runs its action and closes the popup.
 */
object PopuWindowsHint {
    /**
     * Log tag for the store-launch warning and the payment debug lines.
     */
    private const val TAG = "PopuWindowsHint"

    /**
     * False for a null activity and for one that is finishing or destroyed, so callers build no
     * popup for a screen that is going away.
     */
    private fun alive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    /** Fills this popup with the card and returns it. A null button text leaves that button out. */
    private fun <W : CustomPopupWindow> W.card(
        context: Context,
        title: String?,
        message: CharSequence?,
        okText: String?,
        onOk: () -> Unit,
        cancelText: String?,
        onCancel: () -> Unit,
        cancelable: Boolean = true,
        onClose: (() -> Unit)? = null
    ): W {
        val density = context.resources.displayMetrics.density
        // Converts dp to pixels and truncates: 20 at density 2.625 gives 52.5, so 52.
        fun dp(v: Int) = (v * density).toInt()
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(16), dp(20), dp(16))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12).toFloat()
            }
            // The card consumes its own taps, so a tap on its empty space does not fall through to
            // the backdrop, whose listener would dismiss the popup.
            isClickable = true
        }
        // The × row exists only when onClose is given; like the buttons, it runs its action and
        // then closes.
        if (onClose != null) {
            box.addView(TextView(context).apply {
                text = "×"
                textSize = 20f
                gravity = Gravity.END
                setOnClickListener { onClose(); close() }
            })
        }
        // A null or empty title is left out, and so is a null or empty message, so the card holds
        // only what was given.
        if (!title.isNullOrEmpty()) {
            box.addView(TextView(context).apply {
                text = title
                textSize = 18f
                setTypeface(typeface, Typeface.BOLD)
                gravity = Gravity.CENTER
            })
        }
        if (!message.isNullOrEmpty()) {
            box.addView(TextView(context).apply {
                text = message
                textSize = 15f
                gravity = Gravity.CENTER
                setPadding(0, dp(12), 0, dp(16))
            })
        }
        // Cancel is added before OK, so it sits on the left. Both buttons have width 0 and weight
        // 1, so two buttons split the row evenly and a single button fills it.
        val buttons = LinearLayout(context)
        if (cancelText != null) {
            buttons.addView(TextView(context).apply {
                text = cancelText
                gravity = Gravity.CENTER
                setPadding(0, dp(10), 0, dp(10))
                setOnClickListener { onCancel(); close() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        if (okText != null) {
            buttons.addView(TextView(context).apply {
                text = okText
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#FFFF4444"))
                setPadding(0, dp(10), 0, dp(10))
                setOnClickListener { onOk(); close() }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        box.addView(buttons)
        // The backdrop tints everything behind the card. When the popup is cancelable, a tap on
        // the backdrop dismisses it without running either button's action.
        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.parseColor("#66000000"))
            if (cancelable) setOnClickListener { dismiss() }
            // The card is the screen width less 60dp, which leaves 30dp on each side: at 1080px
            // and density 3 that is 1080 − 180 = 900px.
            addView(box, FrameLayout.LayoutParams(
                context.resources.displayMetrics.widthPixels - dp(60),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            ))
        }
        contentView = root
        // The window covers the whole screen, so the backdrop, not the window edge, decides what
        // counts as a tap outside the card.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // When the popup is not cancelable, the window takes neither focus nor outside touches, so
        // the back key does not close it; only its buttons, the × row, or code do.
        isFocusable = cancelable
        isOutsideTouchable = cancelable
        // The transparent window background leaves the backdrop's colour as the only tint.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return this
    }

    /** Shows [popup] over the whole window of [activity]. */
    private fun showOver(activity: Activity, popup: CustomPopupWindow, tag: String) {
        // Anchors on the decor view at the centre with no offset, so the full-screen popup covers
        // the activity; tag goes on to showWithTag.
        popup.showWithTag(activity.window.decorView, Gravity.CENTER, 0, 0, tag)
    }

    /** Tells that the app moved to a new one; OK opens the new app's store page. */
    fun showNewAppTransfer(activity: Activity, info: NewAppInfo) {
        // Nothing is shown for a finishing or destroyed activity.
        if (!alive(activity)) return
        val popup = HintPopupWindow(activity).card(
            activity,
            null,
            "We have moved to a new app. Get it to keep chatting.",
            activity.getString(R.string.ok),
            {
                // With no package name, OK does nothing beyond closing the popup.
                val pkg = info.packageName
                if (!pkg.isNullOrEmpty()) {
                    // startActivity throws when no app handles the market URI; that case is only
                    // logged, and the popup still closes.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
                        // NEW_TASK opens the store page in a task of its own.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        Log.w(TAG, "no store for $pkg", e)
                    }
                }
            },
            activity.getString(R.string.cancel),
            {}
        )
        // The method name serves as the popup's tag.
        showOver(activity, popup, "showNewAppTransfer")
    }

    /** A question with an ok ([click]) and a cancel ([cancelClick]) button. */
    fun createHintPopup(
        activity: Activity,
        title: String,
        message: String,
        okButton: String,
        cancleButton: String,
        click: () -> Unit,
        cancelable: Boolean = true,
        cancelClick: () -> Unit = {}
    ): HintPopupWindow =
        HintPopupWindow(activity).card(activity, title, message, okButton, click, cancleButton, cancelClick, cancelable)

    /** Offers coins/VIP for a video call with [girl] ([onBuy]), or a message instead ([onMessage]). */
    fun createVideoCallPopup(
        activity: FragmentActivity,
        girl: Girl,
        onBuy: () -> Unit,
        onMessage: () -> Unit
    ): HintPopupWindow? {
        // Returns null for a dead activity; otherwise the popup is returned unshown. Its title is
        // the girl's nickname, which card drops when it is empty.
        if (!alive(activity)) return null
        return HintPopupWindow(activity).card(
            activity,
            girl.nickname,
            "Video calls need coins or VIP. Get them now, or send her a message first.",
            "Get coins",
            onBuy,
            "Message",
            onMessage
        )
    }

    /** A VIP tip: [cancelLevelMessage] over [cancelLevelMessage2]; the [level] button runs [rightClickedListener]. */
    fun showVipTips(
        mActivity: Activity,
        cancelLevelMessage: String,
        cancelLevelMessage2: String,
        level: String,
        rightClickedListener: () -> Unit,
        isVipClose: Boolean = false
    ): HintPopupWindow? {
        // A single-button card: the cancel text is null, so only the level button is added. With
        // isVipClose, the × row closes the popup and does nothing else.
        if (!alive(mActivity)) return null
        return HintPopupWindow(mActivity).card(
            mActivity, cancelLevelMessage, cancelLevelMessage2, level, rightClickedListener,
            null, {}, onClose = if (isVipClose) ({}) else null
        )
    }

    /**
     * Passes every argument to BuyFailPopup instead of building a card.
     */
    fun showPayFailed(
        mActivity: Context,
        message: String,
        leftClickedListener: () -> Unit,
        rightClickedListener: () -> Unit,
        tvCommonCloseListener: () -> Unit,
        dismissListener: () -> Unit,
        skuModel: SkuModel?
    ): BuyFailPopup? {
        // Liveness is checked only when the context is an Activity; any other context goes
        // straight to BuyFailPopup.
        if (mActivity is Activity && !alive(mActivity)) return null
        return BuyFailPopup(mActivity, message, leftClickedListener, rightClickedListener, tvCommonCloseListener, dismissListener, skuModel)
    }

    /** The payment-failed popup: close, try again, and the × mark ([liveInfoClick]). */
    fun createPayFailPopup(
        activity: Activity?,
        title: String,
        closeClick: () -> Unit,
        tryClick: () -> Unit,
        liveInfoClick: () -> Unit,
        onDismiss: () -> Unit,
        sku: SkuModel?
    ): CustomPopupWindow? {
        // Null for a missing or dead activity.
        if (activity == null || !alive(activity)) return null
        Log.d(TAG, "pay failed for sku ${sku?.id}")
        // OK runs tryClick, cancel runs closeClick and the × row runs liveInfoClick, and each then
        // closes the popup.
        val popup = CustomPopupWindow(activity).card(
            activity,
            title,
            "Payment failed, please try again.",
            activity.getString(R.string.ok),
            tryClick,
            activity.getString(R.string.cancel),
            closeClick,
            onClose = liveInfoClick
        )
        // card sets no dismiss listener, so this is the only one this method registers.
        popup.setOnDismissListener { onDismiss() }
        return popup
    }

    /** Asks a user about to leave the payment to go on ([continueClick]) or leave ([leaveClick]). */
    fun createPayCancelPopup(
        activity: Activity?,
        continueClick: () -> Unit,
        leaveClick: () -> Unit
    ): CustomPopupWindow {
        // Without an activity, the popup is built on the application context from
        // AppContextHolder. There is no liveness check here, so a popup is always returned.
        val context: Context = activity ?: AppContextHolder.context()
        return CustomPopupWindow(context).card(
            context,
            null,
            "Your offer is waiting. Leave without paying?",
            "Continue",
            continueClick,
            "Leave",
            leaveClick
        )
    }

    /** Tells the purchase went through; OK runs [rightClickedListener]. */
    fun showPurchaseSuccess(
        mActivity: Activity?,
        mStatisticsName: String,
        skuModel: SkuModel,
        purchaseData: PurchaseDataModel,
        rightClickedListener: () -> Unit
    ) {
        // A missing or dead activity gets no popup.
        if (mActivity == null || !alive(mActivity)) return
        Log.d(TAG, "purchase success $mStatisticsName sku ${skuModel.id} $purchaseData")
        val popup = CustomPopupWindow(mActivity).card(
            mActivity,
            null,
            "Congratulations for your purchase success!",
            mActivity.getString(R.string.ok),
            rightClickedListener,
            mActivity.getString(R.string.cancel),
            {}
        )
        // The statistics name becomes the popup's tag.
        showOver(mActivity, popup, mStatisticsName)
    }

    /**
     * Shows the video-call limit of a girl, if any: a VIP level ([onVipLimit]) or a gift of some
     * coins ([onGiftLimit]). True when a popup was shown.
     */
    fun checkCallLimit(
        activity: FragmentActivity,
        buyReason: String,
        callLimitInfos: CallLimitInfos?,
        authorId: String?,
        onGiftLimit: () -> Unit,
        onVipLimit: () -> Unit
    ): Boolean {
        // No limit info means no popup, and the method returns false.
        val infos = callLimitInfos ?: return false
        if (!alive(activity)) return false
        val vipLevel = infos.callLimitVipLevel
        // A missing coin count counts as zero, so only a positive count asks for a gift.
        val giftCoins = infos.callLimitGiftCoins ?: 0
        // The VIP level takes precedence over the gift. A level with 50 coins shows the VIP card,
        // an empty level with 50 coins shows the gift card, and no level with 0 coins shows
        // nothing and returns false.
        val popup = when {
            !vipLevel.isNullOrEmpty() -> HintPopupWindow(activity).card(
                activity, null, "Only $vipLevel VIP members can video call her.",
                "Get VIP", onVipLimit, activity.getString(R.string.cancel), {}
            )
            giftCoins > 0 -> HintPopupWindow(activity).card(
                activity, null, "Send her a gift of $giftCoins coins to video call her.",
                "Send gift", onGiftLimit, activity.getString(R.string.cancel), {}
            )
            else -> return false
        }
        // The tag joins the author id and the reason; a null author id appears in it as the text
        // null.
        showOver(activity, popup, "checkCallLimit $authorId $buyReason")
        return true
    }

    /** Asks how to take a party seat; [onApply] gets the camera status chosen. */
    fun showApplyPartySeatPop(activity: FragmentActivity, onApply: (String) -> Unit): HintPopupWindow? {
        if (!alive(activity)) return null
        // OK passes the open camera status and cancel passes the closed one. A tap on the backdrop
        // dismisses the popup without calling onApply.
        return HintPopupWindow(activity).card(
            activity,
            null,
            "Join the seat with your camera on?",
            "Camera on",
            { onApply(MediaStatus.open()) },
            "Voice only",
            { onApply(MediaStatus.close()) }
        )
    }

    /** A tip with a confirm button and, when [showCancel], a cancel button. */
    fun showTipsPop(
        activity: FragmentActivity,
        content: String,
        onCancel: () -> Unit,
        onConfirm: () -> Unit,
        cancelable: Boolean,
        showCancel: Boolean,
        confirmText: String?,
        cancelText: String
    ): HintPopupWindow? {
        if (!alive(activity)) return null
        // A null confirmText falls back to the ok string. When showCancel is false there is no
        // cancel button, so this card never calls onCancel.
        return HintPopupWindow(activity).card(
            activity,
            null,
            content,
            confirmText ?: activity.getString(R.string.ok),
            onConfirm,
            if (showCancel) cancelText else null,
            onCancel,
            cancelable
        )
    }
}
