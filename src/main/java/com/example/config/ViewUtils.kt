package com.example.config

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatRepository
import com.example.PopuWindows.PopuWindowsHint
import com.example.coin.ui.add.AddVipActivity
import com.example.config.log.umeng.log.TrackLogger
import com.example.config.model.Girl
import com.example.config.model.SignModel
import com.example.config.model.SkuModel
import com.example.config.signin.SignInDialogNew
import com.example.config.view.BuyCountDownPopNewTwo
import com.example.config.view.BuyEasyPopupNew
import com.example.config.view.BuyPopup
import com.example.config.view.BuyRechargePackPop
import com.example.config.view.BuySpecialVipPopup
import com.example.config.view.CoinPopup
import com.example.config.view.InteractivePopup
import com.example.config.view.LoveLevelPopup
import com.example.config.view.TaskCoinPopup
import constants.AppConfig
import constants.AppDefaults
import constants.DefaultCallType
import constants.FunctionTypes
import constants.GiftTypes
import constants.LauncherAliasKeys
import io.reactivex.functions.Consumer
import java.io.Serializable
import java.util.Locale
import privilege.VipGuidePopup
import app.revenue.PageStatsState

object ViewUtils {

    /**
     * Holds the popup most recently created by showInteractivePopup.
     */
    private var pendingPopup: InteractivePopup? = null
    /**
     * True while a sign-in list request is pending.
     */
    private var signInLoading = false

    /**
     * 构建VIP购买弹窗（BuyPopup），用于普通VIP购买。
     *
     * @param context 宿主界面
     * @param skuModel 选中的商品
     * @param pageUrl 统计页面标识
     * @param chatId 会话标识
     * @param buyCallback 购买回调
     * @param listener 关闭监听
     * @param popType 弹窗类型
     * @param functionType 功能类型
     * @param moreOk 弹窗内额外操作的回调
     */
    fun buildBuyPopup(
        context: FragmentActivity,
        skuModel: SkuModel,
        pageUrl: String,
        chatId: String,
        buyCallback: BillingRepository.BuyCallBack,
        listener: PopupWindow.OnDismissListener? = null,
        popType: String = FunctionTypes.defaultType(),
        functionType: String = AppConfig.defaultChannel(),
        moreOk: () -> Unit
    ): BuyPopup? {
        return BuyPopup.create(
            context,
            skuModel,
            pageUrl,
            chatId,
            buyCallback,
            listener,
            popType,
            moreOk,
            functionType
        )
    }

    /**
     * 构建倒计时类型的特惠购买弹窗（BuyCountDownPopNewTwo）。
     *
     * @param context 宿主界面
     * @param skuModel 选中的商品
     * @param pageUrl 统计页面标识
     * @param chatId 会话标识
     * @param buyCallback 购买回调
     * @param buyReason 购买原因（默认为 limited_time_benefits）
     * @param listener 关闭监听
     * @param functionType 功能类型
     */
    fun buildBuyCountDownPopup(
        context: FragmentActivity,
        skuModel: SkuModel,
        pageUrl: String,
        chatId: String,
        buyCallback: BillingRepository.BuyCallBack,
        buyReason: String = "limited_time_benefits",
        listener: PopupWindow.OnDismissListener? = null,
        functionType: String = AppConfig.defaultChannel()
    ): BuyCountDownPopNewTwo {
        return BuyCountDownPopNewTwo.create(
            context,
            skuModel,
            pageUrl,
            chatId,
            buyCallback,
            listener,
            functionType,
            buyReason
        )
    }

    /**
     * 构建充值礼包弹窗（BuyRechargePackPop）。
     *
     * @param context 宿主界面
     * @param pageUrl 统计页面标识
     * @param buyCallback 购买回调
     * @param listener 关闭监听
     * @param functionType 功能类型
     * @param girl 关联的角色数据
     * @param sourceChannel 来源渠道
     * @param privilegeType 特权类型
     */
    fun buildRechargePackPopup(
        context: FragmentActivity,
        pageUrl: String,
        buyCallback: BillingRepository.BuyCallBack,
        listener: PopupWindow.OnDismissListener?,
        functionType: String,
        girl: Girl?,
        sourceChannel: String,
        privilegeType: String
    ): BuyRechargePackPop {
        return BuyRechargePackPop.create(
            context,
            pageUrl,
            buyCallback,
            listener,
            functionType,
            girl,
            sourceChannel,
            privilegeType
        )
    }

    /**
     * 构建特惠 VIP 弹窗（BuySpecialVipPopup）。
     *
     * @param msgType 消息类型
     * @param sku 选中的商品
     * @param mContext 宿主界面
     * @param pageUrl 统计页面标识
     * @param dismissListener 关闭监听
     * @param buyCallback 购买回调
     * @param buyReason 购买原因
     * @param type 类型值
     * @param functionType 功能类型
     */
    fun buildSpecialVipPopup(
        msgType: String,
        sku: SkuModel,
        mContext: FragmentActivity,
        pageUrl: String,
        dismissListener: PopupWindow.OnDismissListener,
        buyCallback: BillingRepository.BuyCallBack,
        buyReason: String,
        type: Int,
        functionType: String
    ): BuySpecialVipPopup {
        return BuySpecialVipPopup.create(
            msgType,
            sku,
            mContext,
            pageUrl,
            dismissListener,
            buyCallback,
            buyReason,
            type,
            functionType
        )
    }

    /**
     * 根据Sku列表选择一个适合展示的特惠商品。
     * 选择策略：
     *  1. 优先从云端商品列表获取 Sku，其次本地缓存，最后计费仓库缓存
     *  2. 优先选择 ifSpecial=true 且未过期的特惠商品
     *  3. 如果没有特惠商品，选择列表中倒数第 3 个（索引为 size-3）
     *  4. 如果还是没有，选择列表第一个作为兜底
     *
     * @return 选中的 SkuModel，列表为空时返回 null
     */
    fun pickSpecialSku(): SkuModel? {
        // Sources are tried in order: chat products from config, then the locally stored list,
        // then the billing cache. Each counts only when non-empty, so skuList is null only if all
        // three are empty.
        var skuList =
            if (CommonConfig.getInstance().configData?.chatProducts != null && !CommonConfig.getInstance().configData?.chatProducts?.coins.isNullOrEmpty()) {
                CommonConfig.getInstance().configData?.chatProducts?.coins
            } else {
                val localSkuList =
                    ListStorage.getInstance().getList(AppDefaults.skuListKey(), SkuModel::class.java)
                if (!localSkuList.isNullOrEmpty()) {
                    ListStorage.getInstance().getList(AppDefaults.skuListKey(), SkuModel::class.java)
                } else {
                    val skuModelList = BillingRepository.SkuCache.getSkus()
                    if (skuModelList.isNullOrEmpty()) null else BillingRepository.SkuCache.getSkus()
                }
            }
        var sku: SkuModel? = null
        skuList?.let { skus ->
            for (value in skus) {
                // Only items flagged ifSpecial can win the first pass.
                if (!value.ifSpecial) {
                    continue
                }
                // An item must be unexpired and the stored expire flag must be false. That flag is
                // one global value, so once it is true no special item is ever picked.
                if (value.expireTime > System.currentTimeMillis() && !ListStorage.getInstance().getBoolean(AppDefaults.SkuKeys.expireKey())) {
                    sku = value
                    break
                }
            }
            // Fallback is the third item from the end. With 5 items that is index 2; with exactly
            // 3 it is index 0.
            if (sku == null && skus.size >= 3) {
                sku = skus[skus.size - 3]
            }
            // For lists of 1 or 2 items the first item is used.
            if (sku == null && skus.size > 0) {
                sku = skus[0]
            }
        }
        return sku
    }

    /**
     * 展示 VIP/币购买浮层（BuyEasyPopupNew）。
     * 有锚点视图时在锚点处展示，否则在 decorView 上展示。
     *
     * @param maxCount             透传的数量参数
     * @param step                 透传的步长参数
     * @param btnStr               主按钮文案
     * @param notEnoughStr         币不足时的文案
     * @param notEnoughBtStr       币不足时的按钮文案
     * @param buyReason            购买原因
     * @param author_id            角色 ID
     * @param girlIconUrl          角色头像 URL
     * @param checkBoxStr          勾选框文案
     * @param buyLabelStr          购买标签文案
     * @param minCount             透传的数量参数
     * @param callback             透传的开关
     * @param author_country       角色所在国家
     * @param activity             宿主 Activity
     * @param PAGE                 统计页面标识
     * @param buyType              购买类型
     * @param onEnoughClick        点击回调
     * @param anchorView           锚点视图（为空时使用 decorView）
     * @param isCoinToAgent        是否为金币转代理
     */
    fun showBuyVipAndCoins(
        maxCount: Int,
        step: Int,
        btnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlIconUrl: String,
        checkBoxStr: String,
        buyLabelStr: String,
        minCount: Int,
        callback: Boolean = false,
        author_country: String = "",
        activity: FragmentActivity,
        PAGE: String = "",
        buyType: String = "",
        onEnoughClick: (() -> Unit)? = null,
        anchorView: View? = null,
        isCoinToAgent: Boolean = false,
    ) {
        // The first check skips building the popup at all for a finishing or destroyed activity;
        // the check before showing is repeated because building happens in between.
        if (activity.isFinishing || activity.isDestroyed) return
        // This returns null when the buy-easy switch is off, and then nothing is shown. maxCount,
        // step, the two not-enough texts, checkBoxStr, buyLabelStr and callback are accepted but
        // not forwarded to the popup.
        val buyVipAndCoinPopup = buildBuyEasyPopup(
            activity,
            PAGE,
            maxCount,
            step,
            buyType,
            BuyVipAndCoinClick(onEnoughClick),
            BuyVipAndCoinDismiss(activity),
            BuyVipAndCoinBuy(),
            btnStr,
            notEnoughStr,
            notEnoughBtStr,
            buyReason,
            author_id,
            girlIconUrl,
            checkBoxStr,
            buyLabelStr,
            minCount,
            callback,
            author_country = author_country,
            isCoinToAgent = isCoinToAgent
        )
        try {
            if (!activity.isFinishing && !activity.isDestroyed){
                // ActivityHelper.closeAll runs on the activity before the popup appears, so keep
                // this order if showing is moved.
                ActivityHelper.closeAll(activity)
                // Without an anchor the window's decorView is the anchor. Both paths use the same
                // offsets, 4 and 0.
                anchorView?.let { buyVipAndCoinPopup?.showAtAnchor(it, 4, 0) }
                    ?: buyVipAndCoinPopup?.showAtAnchor(activity.window.decorView, 4, 0)
            }
        } catch (throwable: Throwable) {}
    }

    /**
     * 构建简易金币/VIP 购买浮层（BuyEasyPopupNew）。
     * 根据配置开关决定是否创建该弹窗。
     *
     * @param context 宿主 Activity
     * @param pageUrl 统计页面标识
     * @param maxCount 数量参数（不传给弹窗）
     * @param step 步长参数（不传给弹窗）
     * @param buyType 购买类型
     * @param btnClickListener 点击回调
     * @param dismissListener 关闭监听
     * @param buyCallback 购买回调
     * @param buyBtnStr 主按钮文案
     * @param notEnoughStr 币不足时的文案（不传给弹窗）
     * @param notEnoughBtStr 币不足时的按钮文案（不传给弹窗）
     * @param buyReason 购买原因
     * @param author_id 角色 ID
     * @param girlUrl 角色头像 URL
     * @param checkBoxStr 勾选框文案（不传给弹窗）
     * @param buyLabelStr 购买标签文案（不传给弹窗）
     * @param minCount 数量参数
     * @param callback 开关（不传给弹窗）
     * @param msgType 消息类型
     * @param functionType 功能类型
     * @param call_type 通话类型
     * @param author_country 角色所在国家
     * @param discountPrice 折扣值
     * @param animType 动画类型
     * @param isFullUnlock 是否全解锁
     * @param isCoinToAgent 是否为金币转代理
     * @return 构建好的 BuyEasyPopupNew 实例，若配置关闭则返回 null
     */
    fun buildBuyEasyPopup(
        context: FragmentActivity,
        pageUrl: String,
        maxCount: Int,
        step: Int,
        buyType: String,
        btnClickListener: ClickCallBack,
        dismissListener: PopDismissListener,
        buyCallback: BillingRepository.BuyCallBack,
        buyBtnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlUrl: String,
        checkBoxStr: String,
        buyLabelStr: String,
        minCount: Int,
        callback: Boolean = false,
        msgType: String = DefaultCallType.defaultCallType(),
        functionType: String = AppConfig.defaultChannel(),
        call_type: String = "",
        author_country: String = "",
        discountPrice: Double = 0.0,
        animType: String = "",
        isFullUnlock: Boolean = false,
        isCoinToAgent: Boolean = false,
    ): BuyEasyPopupNew? {
        // Callers must handle null: with the config switch off, no popup is created.
        if (!CommonConfig.getInstance().isBuyEasyEnabled()) {
            return null
        }
        return BuyEasyPopupNew.create(
            msgType,
            context,
            pageUrl,
            buyType,
            btnClickListener,
            dismissListener,
            buyCallback,
            buyBtnStr,
            buyReason,
            author_id,
            girlUrl,
            minCount,
            functionType,
            call_type,
            author_country,
            discountPrice,
            animType,
            isFullUnlock,
            isCoinToAgent
        )
    }

    /**
     * 构建爱情等级弹窗（LoveLevelPopup）。
     *
     * @param context 宿主界面
     * @param skuModel 选中的商品
     * @param pageUrl 统计页面标识
     * @param chatId 会话标识
     * @param buyCallback 购买回调
     * @param listener 关闭监听
     * @param functionType 功能类型
     * @param girl 关联的角色数据
     * @param authorId 角色 ID
     * @param sourceChannel 来源渠道
     * @param loveLevelOnClickListener 爱情等级点击监听
     * @param privilegeType 特权类型
     */
    fun buildLoveLevelPopup(
        context: FragmentActivity,
        skuModel: SkuModel,
        pageUrl: String,
        chatId: String,
        buyCallback: BillingRepository.BuyCallBack,
        listener: PopupWindow.OnDismissListener? = null,
        functionType: String = AppConfig.defaultChannel(),
        girl: Girl,
        authorId: String,
        sourceChannel: String,
        loveLevelOnClickListener: LoveLevelPopup.LoveLevelClickListener,
        privilegeType: String = ""
    ): LoveLevelPopup {
        return LoveLevelPopup.create(
            context,
            skuModel,
            pageUrl,
            chatId,
            buyCallback,
            listener,
            functionType,
            girl,
            authorId,
            sourceChannel,
            loveLevelOnClickListener,
            privilegeType
        )
    }

    /**
     * 创建通用加载弹窗。
     *
     * @param context 上下文
     * @param content 展示文案（非空时显示文本视图）
     * @param cancelable 是否可取消
     * @return 构建好的 Dialog
     */
    fun createLoadingDialog(context: Context, content: String, cancelable: Boolean): Dialog {
        // Inflating with a null root means layout params on the layout's root are not applied by a
        // parent.
        val view = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null)
        // An empty content leaves the text view at the visibility set in the layout.
        if (content.isNotEmpty()) {
            view.findViewById<View>(R.id.text).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.text).text = content
        }
        val dialog = Dialog(context, R.style.custom_dialog)
        dialog.setCancelable(cancelable)
        dialog.setContentView(view)
        return dialog
    }

    /**
     * 展示互动弹窗（InteractivePopup）。
     * 若弹窗已在显示中则不重复弹出。
     *
     * @param context 宿主 Activity
     * @param skuModel 商品信息
     * @param functionType 功能类型
     * @param call_type 通话类型
     * @param author_id 角色 ID
     * @param list 商品列表
     * @param listener 关闭监听
     * @return 当前互动弹窗实例
     */
    fun showInteractivePopup(
        context: FragmentActivity,
        skuModel: SkuModel,
        functionType: String,
        call_type: String,
        author_id: String,
        list: ArrayList<SkuModel>?,
        listener: PopupWindow.OnDismissListener?
    ): InteractivePopup? {
        // While the stored popup is showing no other is created; otherwise a new one replaces it.
        if (pendingPopup?.isShowingPopup == true) return pendingPopup
        pendingPopup = InteractivePopup.create(
            context,
            skuModel,
            functionType,
            call_type,
            author_id,
            list,
            listener
        )
        // The popup is shown on the current activity's decorView, not on the context passed in.
        // With no current activity it is created and returned but not shown.
        val activity = AppContextHolder.currentActivity()
        if (activity != null) {
            if (pendingPopup != null && pendingPopup!!.isShowingPopup) {
                return pendingPopup
            }
            try {
                pendingPopup?.showAtAnchor(activity.window.decorView, 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return pendingPopup
    }

    /**
     * 构建金币获取弹窗（CoinPopup）。
     *
     * @param activity 宿主界面
     * @param coinCount 金币数量
     * @return 构建好的 CoinPopup
     */
    fun buildCoinPopup(activity: FragmentActivity, coinCount: String): CoinPopup {
        return CoinPopup.create(activity, coinCount)
    }

    /**
     * 检查签到奖励弹窗是否需要展示。
     * 如果签到数据有效则弹出每日签到奖励弹窗。
     *
     * @param activity 当前 Activity
     * @param activityType 签到入口类型（默认空字符串）
     */
    fun checkSignInReward(activity: FragmentActivity, activityType: String = "") {
        // Blocks a second request while one is in flight.
        if (signInLoading) return
        signInLoading = true
        ChatRepository.getSignList(CommonConfig.getInstance().isSignFirstTime())
            .subscribe(Consumer<SignModel> {
                // The flag is cleared when a result arrives, before any of the early returns
                // below.
                this.signInLoading = false
                if (it == null || it.itemList.isNullOrEmpty()) return@Consumer
                // The model is saved before the reward check, so it is stored even when no dialog
                // follows.
                CommonConfig.getInstance().saveSignModel(it)
                val itemList = it.itemList ?: return@Consumer
                // The dialog appears only if every item has a reward; a single null reward
                // suppresses it.
                for (item in itemList) {
                    if (item.reward == null) {
                        return@Consumer
                    }
                }
                // The request is asynchronous, so the activity may have finished by the time the
                // result arrives.
                if (activity.isFinishing || activity.isDestroyed) return@Consumer
                val dialog = SignInDialogNew.newInstance(activityType)
                dialog.show(activity.supportFragmentManager, "SignInDialogNew")
            }, Consumer<Throwable> { this.signInLoading = false })
    }

    /**
     * 构建任务金币弹窗（TaskCoinPopup）。
     *
     * @param activity 宿主界面
     * @param taskCount 任务数量描述
     * @param coinCount 金币数量描述
     * @param clickCallBack 点击监听
     * @return 构建好的 TaskCoinPopup
     */
    fun buildTaskCoinPopup(
        activity: FragmentActivity,
        taskCount: String,
        coinCount: String,
        clickCallBack: TaskCoinPopup.TaskClickListener
    ): TaskCoinPopup {
        return TaskCoinPopup(activity, taskCount, coinCount, clickCallBack)
    }

    /**
     * 显示VIP升级弹窗。
     * 获取当前特惠商品后展示购买弹窗，否则降级为 VIP+金币组合购买弹窗。
     *
     * @param activity 宿主界面
     * @param PAGE 统计页面标识
     * @param buyReason 购买原因
     * @param btnStr 按钮文案
     */
    fun showVipPop(
        activity: FragmentActivity,
        PAGE: String,
        buyReason: String,
        btnStr: String
    ) {
        // With a current sku the plain buy popup opens first, and its extra action leads on to the
        // VIP-plus-coins popup. Without one, that combined popup opens directly.
        val sku = pickSpecialSku()
        if (sku != null) {
            // "-1" is passed as chatId because this popup has no conversation.
            val buyPopup = buildBuyPopup(
                activity,
                sku,
                PAGE,
                "-1",
                BuyCountDownCallback(),
                popType = FunctionTypes.vipType()
            ) {
                // 弹窗回调: 显示VIP+金币组合购买弹窗
                showBuyVipAndCoins(0,0,btnStr,"","",buyReason,"0","","","",0,true,activity = activity)
            }
            // buildBuyPopup may return null, so both the activity state and the result are checked
            // before showing.
            if (!activity.isFinishing && !activity.isDestroyed && buyPopup != null){
                buyPopup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
            }
            return
        }
        showBuyVipAndCoins(0,0,btnStr,"","",buyReason,"0","","","",0, true,activity = activity)
    }

    /**
     * 截断文本到指定长度，超出部分追加 `"..."`。
     *
     * @param input 原始文本
     * @param maxLength 最大保留字符数
     * @return 截断后的文本
     */
    fun ellipsizeText(input: String, maxLength: Int): String {
        // maxLength must not be negative when the input is longer than it; substring(0, negative)
        // throws. For example, "abcdef" with 3 gives "abc...".
        return if (input.length > maxLength) input.substring(0, maxLength) + "..." else input
    }

    /**
     * 给文本添加省略号：
     * 1. maxLength > 0 时，超过该长度则截取前 maxLength 个字符并追加 `"..."`
     * 2. 否则长度超过 8 时，保留前 6 个字符并追加 `"..."`
     *
     * @param input 原始文本
     * @param maxLength 最大保留字符数，不大于 0 时使用默认规则
     * @return 处理后的文本
     */
    fun truncateText(input: String, maxLength: Int = -1): String {
        // A positive maxLength gives the same result as ellipsizeText.
        return if (maxLength > 0) {
            if (input.length > maxLength) {
                input.substring(0, maxLength) + "..."
            } else input

        } else {
            // Default rule: up to 8 characters are kept whole, longer text keeps 6. For example,
            // "abcdefghi" becomes "abcdef..." and "abcdefgh" stays unchanged.
            if (input.length > 8) {
                input.substring(0, 6) + "..."
            } else input
        }
    }

    /**
     * 发起视频通话前的前置校验。
     * 1. 优先走 [PopuWindowsHint] 通话限制校验（礼物/VIP 等级）
     * 2. 未被拦截时，判断是否需要未成年确认
     * 3. 最终调用 [toVideoCall] 发起通话
     *
     * @param activity 宿主 Activity
     * @param girl 角色数据
     * @param buyReason 购买原因
     * @param toVideoCall 校验通过后的回调
     */
    fun checkVideoCallPermission(
        activity: FragmentActivity?,
        girl: Girl,
        buyReason: String,
        toVideoCall: (Girl) -> Unit
    ) {
        if (activity == null) return
        val isPopShow = PopuWindowsHint.checkCallLimit(
            activity,
            buyReason,
            girl.callLimitInfos,
            (if (!girl.udid.isNullOrEmpty()) girl.udid else girl.authorId) ?: "",
            {
                girl.callLimitInfos?.callLimitGiftCoins?.let { giftCoins ->
                    val coins = giftCoins.toInt()
                    // Gifts are sorted by coins ascending, so the first match is the cheapest gift
                    // that meets the limit.
                    val giftList = CommonConfig.getInstance().getGiftList()?.sortedBy { it.coins }?.toCollection(ArrayList())
                    giftList?.let {
                        for (giftModel in it) {
                            // Like-type and read-type gifts never satisfy the limit. For example,
                            // with a limit of 50 and gifts costing 10, 60 and 100, the 60 gift is
                            // used.
                            if (giftModel.coins >= coins && !((giftModel.giftType == GiftTypes.likeType()) || giftModel.giftType == GiftTypes.readType())) {
                                CommonConfig.getInstance().addTimesByRateOrSend(
                                    giftModel
                                    , (if (!girl.udid.isNullOrEmpty()) girl.udid else girl.authorId) ?: "",
                                    girl.locale ?: "",
                                    {
                                        showBuyVipAndCoins(1, 0, "", "", "", buyReason, "0", (if (!girl.udid.isNullOrEmpty()) girl.udid else girl.authorId) ?: "", "", "", 0, true, activity = activity)
                                    },
                                    { })
                                // Only one gift is acted on.
                                break
                            }
                        }
                    }
                }
            },
            {
                // The VIP-level branch runs only when the limit info carries a VIP level, which is
                // passed to AddVipActivity together with buyReason.
                girl.callLimitInfos?.callLimitVipLevel?.let {
                    TrackLogger.setUserId(UserSession.getUserId())
                    TrackLogger.setUserType(PageStatsState.getUserType())
                    val intent = Intent(activity,AddVipActivity::class.java).apply {
                        putExtra("PARAMS_ARG", it)
                        putExtra("PARAMS_ARG1", buyReason)
                    }
                    activity.startActivity(intent)
                }
            }
        )
        // When the limit check shows its own popup, the call does not proceed here.
        if (isPopShow) {
            return
        }
        val configData = CommonConfig.getInstance().configData
        // The age confirmation applies only when child review is on in config and the user is not
        // marked adult.
        if (configData?.reviewForChild == true && !CommonConfig.getInstance().isAdult()) {
            val tips18 = activity.resources.getString(R.string.tips_18_years_old)
            val ok = activity.resources.getString(R.string.ok)
            val cancel = activity.resources.getString(R.string.cancel)
            val hintPopup = PopuWindowsHint.createHintPopup(
                activity,
                "",
                tips18,
                ok,
                cancel,
                { toVideoCall.invoke(girl) },
                false
            ) { }
            activity.window.decorView?.let {
                hintPopup.show(it, activity, "clickVideoCall isPopShow")
            }
            // The reviewed flag is set as soon as the hint is shown, whichever button the user
            // later picks.
            CommonConfig.getInstance().setChildReviewed(true)
        } else {
            toVideoCall.invoke(girl)
        }
    }

    /**
     * 根据伪装图标名称返回对应的图标资源 ID。
     * 支持 game/weather/map/wallet/message/read/rocket/shield 等类别，其余返回默认图标。
     *
     * @param name 图标名称
     * @return 对应的图标资源 ID
     */
    fun getFakeIconResId(name: String): Int {
        var name = name
        // 兼容去掉连字符的 message 名称
        if (name == LauncherAliasKeys.messageKey().replace("-", "")) {
            name = LauncherAliasKeys.messageKey()
        }
        return when (name) {
            // The two fallback keys deliberately resolve to the default icon, the same as an
            // unknown name.
            LauncherAliasKeys.fallbackKeyA(), LauncherAliasKeys.fallbackKeyB() -> getDefaultIconResId()
            LauncherAliasKeys.gameKey() -> R.drawable.fake_icon_game
            LauncherAliasKeys.weatherKey() -> R.drawable.fake_icon_weather
            LauncherAliasKeys.mapKey() -> R.drawable.fake_icon_map
            LauncherAliasKeys.walletKey() -> R.drawable.fake_icon_wallet
            LauncherAliasKeys.messageKey() -> R.drawable.fake_icon_message
            LauncherAliasKeys.readKey() -> R.drawable.fake_icon_read
            LauncherAliasKeys.rocketKey() -> R.drawable.fake_icon_rocket
            LauncherAliasKeys.shieldKey() -> R.drawable.fake_icon_shield
            else -> getDefaultIconResId()
        }
    }

    /**
     * Opens the Play Store page where the user manages this app's subscriptions; [type] names
     * the subscription kind the caller is about ("vip").
     */
    fun openSubscription(activity: Activity, type: String) {
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getDefaultIconResId(): Int {
        return R.mipmap.icon_matchlove
    }

    /**
     * 判断当前默认语言是否为 RTL（从右到左）布局。
     *
     * @return 当前系统 Locale 为 RTL 返回 true，否则 false
     */
    fun isRtlLayout(): Boolean {
        // This uses the default Locale, not a view's resolved layout direction.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
    }

    /**
     * 构建特权弹窗（VipGuidePopup）。
     *
     * @param context 宿主界面
     * @param pageUrl 统计页面标识
     * @param buyCallback 购买回调
     * @param listener 关闭监听
     * @param sourceChannel 来源渠道
     */
    fun buildPrivilegePopup(
        context: FragmentActivity,
        pageUrl: String,
        buyCallback: BillingRepository.BuyCallBack,
        listener: PopupWindow.OnDismissListener?,
        sourceChannel : String
    ): VipGuidePopup {
        return VipGuidePopup.create(context, pageUrl, buyCallback, listener, sourceChannel)
    }

    /**
     * RecyclerView 等距网格布局的 ItemDecoration。
     * 通过 outRect 为子视图添加左右间距和顶部间距，保证多列网格的间距一致。
     *
     * @param space 间距像素值
     * @param column 网格列数
     */
    class EvenItemDecoration(private val space: Int, private val column: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // column must be at least 1, since zero throws ArithmeticException here. width is each
            // item's total horizontal inset, so every column loses the same space.
            val width: Int = (column + 1) * space / column
            val mod: Int = position % column
            // Example with space 10 and column 3 (width 13): left and right insets are 10/3, 7/6
            // and 4/9. Gaps between items are 3+7 and 6+4, both 10. The right edge gets 9 because
            // integer division truncates.
            outRect.left = space * (mod + 1) - width * mod
            outRect.right = width * (mod + 1) - space * (mod + 1)
            // Items in the first row get no top spacing; all later rows get space.
            if (position >= column) outRect.top = space
        }
    }

    /**
     * Serializable, so any state captured by an implementation must itself be serializable for
     * serialization to succeed.
     */
    interface ClickCallBack : Serializable {
        /**
         * 按钮点击回调。
         *
         * @param type 点击类型
         */
        fun enoughClick(type: Int)
    }

    /**
     * Combines the popup dismiss callback with Serializable under the same rule as ClickCallBack.
     */
    interface PopDismissListener : PopupWindow.OnDismissListener, Serializable

    interface PlaceholderListener

}
