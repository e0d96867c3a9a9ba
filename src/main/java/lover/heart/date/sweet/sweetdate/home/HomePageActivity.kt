/*
 * Runs the app's home screen: it puts HomeFragment into a container and hosts many RxBus
 * subscriber methods, each of which turns an event into a navigation, dialog or overlay. onCreate
 * drops saved fragment state and places the fragment, then schedules a web preload after 5 seconds
 * and a floating game view after 6. It then runs initData, which handles the launch intent and
 * opens a short-lived billing connection, and after that any stored first-screen redirect. Push
 * and deep-link intents go through handleAction from both onCreate and onNewIntent. Shared state
 * sits in the CommonConfig singleton and in fields such as preloadWebView, tigerFragment and
 * lotteryGameFragment, which the back and close handlers read. onDestroy undoes the session in a
 * fixed order.
 */
package lover.heart.date.sweet.sweetdate.home

import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import com.android.billingclient.api.Purchase
import com.example.PopuWindows.PopuWindowsHint
import com.example.config.AppContextHolder
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.CutoutHelper
import com.example.config.DebugLog
import com.example.config.ForegroundTracker
import com.example.config.LeaveRoomLogger
import com.example.config.LifecycleHelper
import com.example.config.LinkClickUtils
import com.example.config.ListStorage
import com.example.config.PayInfoHolder
import com.example.config.PersonalInfoGate
import com.example.config.UrlParamsBuilder
import com.example.config.ViewUtils
import com.example.config.ZegoEngineHolder
import com.example.config.base.BasePayActivity
import com.example.config.base.RequestCache
import com.example.config.base.SessionCache
import com.example.config.clickWithTrigger
import com.example.config.coin.AddActivity
import com.example.config.coin.PayActivity
import com.example.config.dialog.BaseBottomSheetDialog
import com.example.config.dialog.PhoneNumberDialog
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.TrackLogger
import com.example.config.lottery.LotteryGameFragment
import com.example.config.model.CommandModel
import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.model.MomentsModelList
import com.example.config.model.MsgList
import com.example.config.model.NewAppInfo
import com.example.config.model.OutfitItemModel
import com.example.config.model.PurchaseDataModel
import com.example.config.model.RateAfterRecommend
import com.example.config.model.SkuModel
import com.example.config.model.SlotShowLogNeed
import com.example.config.model.ToLiveData
import com.example.config.sevendaystask.SevenDaysTaskActivity
import com.example.config.tiger.TigerFragment
import com.example.config.web.GameFloatManager
import com.example.config.web.WebViewRecycler
import com.example.other.PushNotifier
import com.example.other.aiphoto.AIPhotoActivity
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.chat.fansContent.FansContentActivity
import com.example.other.chat.groupList.GroupActivity
import com.example.other.groupChat.GroupChatActivity
import com.example.other.groupChat.GroupChatFragment
import com.example.other.liveroom.LiveRoomActivity
import com.example.other.memories.MemoriesActivity
import com.example.other.outfit.MyOutfitActivity
import com.example.other.outfit.OutfitStoreActivity
import com.example.other.outfit.PreviewOutfitAnimActivity
import com.example.other.rank.GirlRankTabFragment
import com.example.other.wealthlevel.WealthLevelActivity
import com.google.android.material.navigation.NavigationView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tencent.bugly.crashreport.CrashReport
import com.ushareit.easysdk.entry.SPEasySDK
import common.DelayedTask
import common.ErrorLogger
import app.crash.UriRouter
import constants.AppDefaults
import constants.GroupTypes
import constants.HomeTabs
import constants.MomentSources
import constants.MsgListTabs
import constants.NetworkStates
import constants.OutfitArgs
import constants.PushActions
import constants.RankTabs
import constants.TrackerModes
import constants.WealthTabs
import dialog.RecommendDialogs
import helper.ScreenHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.databinding.ActivityHomeBinding
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.message.FollowGirlTabActivity
import lover.heart.date.sweet.sweetdate.profile.AloneRankActivity
import lover.heart.date.sweet.sweetdate.profile.ChargeRankActivity
import lover.heart.date.sweet.sweetdate.profile.EditProfileActivity
import lover.heart.date.sweet.sweetdate.profile.dialog.PersonalInfoBottomSheetDialog
import lover.heart.date.sweet.sweetdate.profile.ui.rank.HomeRankTabFragment
import lover.heart.date.sweet.sweetdate.spin.SpinActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsFragment
import lover.heart.date.sweet.sweetdate.utils.ShortCutReceiver
import lover.heart.date.sweet.sweetdate.view.RateUsPopup
import lover.heart.date.sweet.sweetdate.view.dialog.HotGirlsDialog
import popup.PopupDialog
import app.chat.ChatRepository
import router.Navigator
import tracking.ClickChannels
import app.revenue.EventValues

class HomePageActivity : BasePayActivity() {
    private val TAG = HomePageActivity::class.java.simpleName

    /**
     * Inflated in onCreate. Every later access goes through ?., so delayed tasks and bus handlers
     * skip their view work when it is null.
     */
    private var binding: ActivityHomeBinding? = null

    private lateinit var navView: NavigationView

    /**
     * Billing connection opened in initData. A delayed task closes it after 20 seconds, and
     * onDestroy closes it again after clearing its callback.
     */
    var buyRepository: BillingRepository? = null
    /**
     * Created lazily by initUpdatePopu and reused for every later update prompt.
     */
    var updatePopu: PopupWindow? = null
    /**
     * Holds the hot-girls dialog now on screen, so a new SHOW_HOT_GIRL event can dismiss it first.
     * Its dismiss listener sets the field back to null.
     */
    var hotGirlsDialog: HotGirlsDialog? = null
    /**
     * One-shot guard for showTransferApp. It is set on the first call, whether or not that call
     * carries app info, and nothing here resets it.
     */
    var isTransferAccountPop = false
    /**
     * Hidden 1x1 WebView used to warm up URLs. initPreWebView creates it on demand and sets it to
     * null once its page finishes, so the next preload makes a new one.
     */
    var preloadWebView: WebView? = null
    /**
     * Lottery overlay shown over the home container. It is kept so back presses can go to it first
     * and HOME_CLOSE_LOTTERY_GAME can close it.
     */
    var lotteryGameFragment: LotteryGameFragment? = null
    /**
     * Slot overlay shown over the home container. Back presses go to it first, and
     * HOME_CLOSE_TIGER closes it and clears this field.
     */
    var tigerFragment: TigerFragment? = null
    private var next_ = false
    private val fragmentArray = SparseArray<Fragment>()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // When the activity is recreated from saved state, the saved fragment entry is removed
        // before super.onCreate, so the fragment manager does not restore the old fragments.
        // HomeFragment is rebuilt below instead, and the config defaults are loaded and requested
        // again.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            CommonConfig.getInstance().initDefaults()
            CommonConfig.getInstance().requestConfig()
        }
        // Must come after the removal above, because super.onCreate is where the saved fragment
        // state would be read.
        super.onCreate(savedInstanceState)
        LifecycleHelper.register(AppContextHolder.context())
        // Display cutout modes need API 28. The window attributes are passed to CutoutHelper with
        // short-edges mode and then written back with setAttributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var lp: WindowManager.LayoutParams = window.attributes
            CutoutHelper.setCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
            window.setAttributes(lp)
        }
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        supportActionBar?.hide()

        // The launch extras become HomeFragment's arguments. commitNowAllowingStateLoss attaches
        // the fragment synchronously, before initData runs below.
        var fragment = HomeFragment()
        var bundle = intent?.extras
        fragment.setArguments(bundle)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_fragment_fl, fragment).commitNowAllowingStateLoss()



        //preLoadWebLink
        DelayedTask.post(
            {
                // Runs 5 seconds after creation. Nothing is preloaded when the pay info or its url
                // is null.
                val url = PayInfoHolder.payInfo()?.url
                if (url != null) {
                    // isFirst tells the query builder whether the url already has a '?'. A url
                    // without one gives true, and one such as path?a=1 gives false. The map passed
                    // in is empty and encoding is off.
                    var isFirst = !url.contains("?")
                    val preLoadUrl =
                        url + UrlParamsBuilder.buildQuery(LinkedHashMap(), isFirst = isFirst, encode = false)
                    loadWebURl(preLoadUrl)
                }
            },
            5000L
        )

        // A recreated activity releases any floating game view left from before. A fresh one shows
        // the view 6 seconds later, attached to the container, but only when the config lists at
        // least one chat game.
        if (savedInstanceState != null) {
            GameFloatManager.get().release()
        } else {
            val gameDataList = CommonConfig.getInstance().configData?.chatGameDataList
            if (!gameDataList.isNullOrEmpty()) {
                DelayedTask.post(
                    {
                        GameFloatManager.get().show(
                            CommonConfig.getInstance().configData?.chatGameDataList!!,
                            binding?.container
                        )
                    },
                    6000L
                )
            }
        }
        // initData handles the launch intent and billing first; the stored redirect is handled
        // after it. Both may post delayed work.
        initData()
        handleFirstScreenRedirect()

        // The tracker starts only when enabled, matching the conditional stop in onDestroy.
        if (ForegroundTracker.isEnabled()) {
            ForegroundTracker.start(TrackerModes.defaultMode())
        }

        CommonConfig.getInstance().onHomeCreated()

        // Shows the new-app transfer prompt when the config already carries app info at creation.
        // The same prompt can also arrive later through SHOW_NEW_APP_TRANSFER_POP; the flag in
        // showTransferApp limits it to one showing.
        CommonConfig.getInstance().configData?.newAppInfo?.let {
            showTransferApp(it)
        }
    }



    /**
     * Opens a link saved under the first-screen redirect key, and does so only once. The key is
     * removed before the 500 ms delayed open, so a later creation finds nothing. A null or empty
     * stored value returns at once.
     */
    private fun handleFirstScreenRedirect() {
        val url = ListStorage.getInstance().getString(
            AppDefaults.firstScreenRedirectKey(), ""
        )
        if (url == null || url.isEmpty()) {
            return
        } else {//之前的跳转,延迟500跳
            ListStorage.getInstance().remove(AppDefaults.firstScreenRedirectKey())

        }

        DelayedTask.post({
            LinkClickUtils.openLink(
                "",
                url,
            )
        }, 500)
    }



    private fun initData() {
        // Processes the launch intent with isCreate true, so tab events it posts are delayed by
        // one second.
        handleAction(intent, true)


        // The purchase callbacks only write debug logs. setNotifyUser(false) is applied inside
        // apply, before connect is called.
        buyRepository =  BillingRepository(object : BillingRepository.PurchaseResultCallback {
            override fun onPurchased(purchase: Purchase, sku: SkuModel, type: Int) {
                DebugLog.e(TAG, "buySuccessNew")
            }

            override fun onFailed(errorStr: String, type: Int) {
                DebugLog.e(TAG, "buyFailed")
            }

            override fun onSuccess(sku: SkuModel, isBulk: Boolean, payInfo: PurchaseDataModel?) {
                DebugLog.e(TAG, "showSuccessPop")
            }
        }, "").apply { setNotifyUser(false) }
        buyRepository?.connect()
        // The connection is dropped after 20 seconds whether or not anything arrived. If the
        // activity ends first, onDestroy disconnects it as well.
        DelayedTask.post({
            buyRepository?.disconnect()
        }, 20000)

    }




    private fun showPeriodCoins() {}

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents delivered to a running instance use the same handler with isCreate false, so tab
        // events go out at once instead of after a delay.
        handleAction(intent, false)

    }

    override fun onStart() {
        super.onStart()
        // Marks home as started in the config. Only the exit popup's OK action sets this flag back
        // to false.
        CommonConfig.getInstance().setHomeStarted(true)
    }

    override fun onResume() {
        super.onResume()
        // ScreenHelper.check runs in a fresh IO coroutine scope that is not tied to the activity's
        // lifecycle. Any exception is printed and then swallowed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ScreenHelper.check(
                    this@HomePageActivity
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Restores the stored density values when all three exist and at least one differs from
        // the current display metrics. For example, a stored density of 2.0 while the system
        // reports 2.75 leads to all three fields being overwritten. If all three already match,
        // the method returns here.
        if (CommonConfig.getInstance().scaledDensity() != null
            && CommonConfig.getInstance().density() != null
            && CommonConfig.getInstance().densityDpi() != null
        ) {
            val displayMetrics = AppContextHolder.context().resources.displayMetrics
            if (displayMetrics.scaledDensity == CommonConfig.getInstance().scaledDensity()
                && displayMetrics.density == CommonConfig.getInstance().density()
                && displayMetrics.densityDpi == CommonConfig.getInstance().densityDpi()
            ) {
                return
            }
            displayMetrics.scaledDensity = CommonConfig.getInstance().scaledDensity()!!
            displayMetrics.density = CommonConfig.getInstance().density()!!
            displayMetrics.densityDpi = CommonConfig.getInstance().densityDpi()!!
            // Both the application context's resources and this activity's resources are updated,
            // so views inflated from either use the stored values.
            AppContextHolder.context().resources.updateConfiguration(application.resources.configuration, displayMetrics)
            resources.updateConfiguration(resources.configuration, displayMetrics)
        }
    }

    override fun onDestroy() {
        DebugLog.e(TAG, "onDestroy")
        // Teardown order: log out of the room whose id the config holds, stop tracking, and
        // release the config. The billing callback is detached before disconnecting so no result
        // reaches a destroyed activity. Then the live-room and picture-in-picture flags, the
        // caches and the game float view are cleared, and super is called last.
        ZegoEngineHolder.engine()?.logoutRoom(CommonConfig.getInstance().getZegoRoomId())
        DebugLog.e(TAG, "onDestroy2")
        if (ForegroundTracker.isEnabled()) {
            ForegroundTracker.stop()
        }
        CommonConfig.getInstance().release()
        buyRepository?.setCallback(null)
        buyRepository?.disconnect()
        CommonConfig.getInstance().setLiveRoomOpen(false)
        CommonConfig.getInstance().setPipOpen(false)
        LifecycleHelper.unregister(AppContextHolder.context())
        SessionCache.get().clear()
        RequestCache.get().clear()
        GameFloatManager.get().release()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finds the nav controller for the R.id.nav_product_xml view and returns whether it could
        // navigate up.
        val navController = Navigation.findNavController(this, R.id.nav_product_xml)
        return navController.navigateUp()
    }

    internal var doubleBackToExitPressedOnce = false




    /**
     * 单击返回键询问是否退出App
     */
    var exitPopup: PopupDialog? = null
    /**
     * Builds a new exit popup on every call and keeps it in exitPopup. OK finishes this activity,
     * clears the live-room, picture-in-picture and home-started flags, and posts
     * CLOSE_LIVE_ROOM_PICTURE_IN_PICTURE. Cancel only dismisses the popup.
     */
    fun showConfirmExitPopu() {
        exitPopup = PopupDialog.create().setContentView(this, R.layout.popu_exit)
            .setCancelable(true).build()
        exitPopup?.findViewById<View>(R.id.ok)?.clickWithTrigger {
            finish()
            exitPopup?.dismiss()

            CommonConfig.getInstance().setLiveRoomOpen(false)
            CommonConfig.getInstance().setPipOpen(false)
            CommonConfig.getInstance().setHomeStarted(false)
            RxBus.get().post("CLOSE_LIVE_ROOM_PICTURE_IN_PICTURE", "")

        }
        exitPopup?.findViewById<View>(R.id.cancel)?.clickWithTrigger {
            exitPopup?.dismiss()
        }
        exitPopup?.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    override fun onBackPressedCompat() {
        // Back is offered to the tiger overlay first and then to the lottery overlay. The exit
        // confirmation appears only when neither exists or neither reports that it handled the
        // press.
        if (tigerFragment?.onBackPressed() == true) {
            return
        }

        if (lotteryGameFragment?.onBackPressed() == true) {
            return
        }

        showConfirmExitPopu()
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("LEAVE_ROOMsss")])
    fun leaveRoom(s: String) {
        // Sends the leave request for the match room on an IO thread and gets the result on the
        // main thread. Success only logs. Failure is reported as URL11 through the config's error
        // logger.
        ChatRepository.getApi()
            .matchLive("leave")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                LeaveRoomLogger.show("leave room")

            }, { e ->
                run {
                    CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL11, e)
                }
            })

    }

    /**
     * Time in ms of the last special-products popup. The value 0 lets the first event through.
     */
    var specialProductsPopLastShowTime: Long = 0
    val minIntervalShowSpecialProducts = 5 * 1000
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SPECIAL_SHOW_POP")])
    fun openBuyCountDown(action: String) {
        // Limits SPECIAL_SHOW_POP to one call per 5 seconds. With the last show at 10,000 ms, an
        // event at 14,000 is dropped because 4,000 is not above 5,000, and an event at 15,001 goes
        // through. The stamp moves only when the call is made, so dropped events do not extend the
        // wait.
        if (System.currentTimeMillis() - specialProductsPopLastShowTime > minIntervalShowSpecialProducts) {
            openBuyCountDown()
            specialProductsPopLastShowTime = System.currentTimeMillis()
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_PERIOD_COINS")])
    fun checkLoginPeriodCoins(s: String) {
    }



    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("NOTIFY_APP_FOREGROUNDED_RESUME")])
    fun appForegroundedResume(arg: String) {
        // The pending flag is cleared before onForegroundResume runs, so a second event for the
        // same return to the foreground does nothing.
        if (CommonConfig.getInstance().isForegroundResumePending()) {
            if (HomePageActivity::class.java.simpleName.contains("HomePage")) {
                CommonConfig.getInstance().setForegroundResumePending(false)
                CommonConfig.getInstance().onForegroundResume()
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("JS_JUMP_GIRL_PROFILE")])
    fun toAuthor(girl : Girl?) {
        TrackLogger.setCurrentPage(EventValues.home())
        TrackLogger.setNextPage(EventValues.authorPage())
        TrackLogger.setPreviousPage(EventValues.home())
        TrackLogger.setSourcePage(EventValues.home())
        TrackLogger.setSourceChannel(EventValues.authorPage())
        val bundle = Bundle()
        bundle.putString(AuthorFragment.AuthorArgs.authorIdKey(), girl?.udid)
        bundle.putString(AuthorFragment.AuthorArgs.avatarKey(), girl?.avatar)
        bundle.putString(AuthorFragment.AuthorArgs.nicknameKey(), girl?.nickname)
        bundle.putString(AuthorFragment.AuthorArgs.typeKey(), girl?.type)
        // For type real, the udid is sent under the user id key and the author id is blanked, so
        // which key is filled tells the two kinds apart.
        if (girl?.type == "real") {
            bundle.putString(AuthorFragment.AuthorArgs.userIdKey(), girl?.udid)
            bundle.putString(AuthorFragment.AuthorArgs.authorIdKey(), "")
        }

        val intent = Intent(this, AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_HOT_GIRL")])
    fun showHotGirls(t: GirlList) {
        val now = System.currentTimeMillis()
        // Shows the list at most once per configured interval, measured from the time stored under
        // the hot-girl key. A stored time of 0 makes the interval equal to the current epoch time,
        // so the first non-empty list passes unless the configured interval is larger. An empty or
        // null list never shows anything.
        val hotGirlShowTime = ListStorage.getInstance().getLong(AppDefaults.hotGirlShowTimeKey(), 0L)
        val interval = now - hotGirlShowTime
        if (!t.itemList.isNullOrEmpty()) {
            if (interval >= CommonConfig.getInstance().hotGirlsInterval()) {
                // The dialog goes onto whichever activity is in front, which may not be this one.
                // A front activity that is not a FragmentActivity gets nothing.
                val activity = AppContextHolder.currentActivity()

                (activity as? FragmentActivity)?.let {
                    try {
                        hotGirlsDialog?.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    hotGirlsDialog = HotGirlsDialog.newInstance(t.itemList)
                    hotGirlsDialog?.setDissmListener(DialogInterface.OnDismissListener {
                        hotGirlsDialog = null
                    })
                    try {
                        // Showing is skipped when the host has saved its state, is finishing or is
                        // destroyed, because a dialog fragment cannot be committed then. Any other
                        // exception is reported to Bugly.
                        if (it.supportFragmentManager != null && !it.supportFragmentManager.isStateSaved && !it.isFinishing && !it.isDestroyed) {
                            hotGirlsDialog?.show(it.supportFragmentManager, "HotGirlsDialog")
                        }
                    } catch (e: java.lang.Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }
            }
        }

    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("CHARGE_RANK_JUMP")])
    fun toRank(girl: Girl) {
        val intent = Intent(this, ChargeRankActivity::class.java)
        intent.putExtra(GirlRankTabFragment.girlKey(), girl)
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("EDIT_PROFILE_JUMP")])
    fun toEditProfileActivity(arg: String) {
        val intent = Intent(this, EditProfileActivity::class.java)
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_PERIOD_COINS")])
    fun updateChatModuleLatest(chatItem: MsgList.ItemList) {

    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("PUSH_NOTIFICATION")])
    fun showNotification(model: CommandModel?) {
        // Forwards the push payload's message, uri, translation and translate-button flag to
        // PushNotifier. A null model does nothing.
        model?.let {
            PushNotifier.showNotification(
                it.data?.message,
                it.data?.uri, it.data?.translateMessage, it.data?.showTransBtn
            )
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("PUSH_PHONE_NUMBER")])
    fun showPhoneNumber(model: CommandModel?) {
        model?.let {
            // The phone number dialog is shown on the front AppCompatActivity. Failures while
            // showing are printed and dropped.
            val activity = AppContextHolder.currentActivity()

            (activity as? AppCompatActivity)?.let {
                try {
                    val dialog = PhoneNumberDialog.newInstance(model.data?.message, model.data?.phone)
                    dialog.show(it.supportFragmentManager, "PhoneNumberDialog")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("NETWORK_CHANGE")])
    fun networkChange(state: String) {
        // Only the connected state is forwarded to the config. Other states are ignored.
        if (state == NetworkStates.connected()) {
            CommonConfig.getInstance().onNetworkChange(NetworkStates.connected())
        }

    }


    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("PRE_LOAD_PAYERMAX_URL")])
    fun loadBuyURl(url: String?) {
        DebugLog.e(TAG, "loadBuyURl")
        // The guard flag makes the payment SDK initialise once, together with the preload of
        // PayActivity.payUrl() into the hidden WebView. Later events do nothing until the flag is
        // cleared.
        if (!CommonConfig.getInstance().isPayUrlPreloaded()) {
            SPEasySDK.init(App.getContext(),AppDefaults.spEasyAppId())
            initPreWebView(PayActivity.payUrl())
            CommonConfig.getInstance().setPayUrlPreloaded(true)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("PRE_LOAD_WEB_URL")])
    fun loadWebURl(url: String?) {
        DebugLog.e(TAG, "loadWebURl :$url")
        // Posting through the container runs the preload on the UI thread once the container
        // processes its queue. A null url is then ignored.
        binding?.container?.post {
            if (url != null) {
                initPreWebView(url)
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_APP")])
    fun checkUpdate(s: String) {
        // Builds a new update popup for each UPDATE_APP event. OK opens this app's store page
        // through a market: uri in a new task and then dismisses the popup. When no app can handle
        // that uri, the exception is printed.
        val popup: PopupDialog? = PopupDialog.create()
            .setContentView(this, R.layout.popu_update_popu)
            .setCancelable(true).build()
        popup?.findViewById<View>(R.id.ok)?.clickWithTrigger {
            try {
                val uri = "market://details?id=" + App.getContext().packageName
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            popup!!.dismiss()
        }
        popup?.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * The popup is created once and reused. Here appPackage is a package name used in the store url, so the
     * OK button keeps the package from the first call even if later calls pass another one.
     */
    fun initUpdatePopu(appPackage: String) {
        if (updatePopu == null) {
            val view: View = LayoutInflater.from(this).inflate(R.layout.popu_update, null)
            updatePopu = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
            view.findViewById<View>(R.id.ok).clickWithTrigger {
                try {
                    val uri = "market://details?id=$appPackage"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The message is read only when the popup is first built, so a reused popup keeps the
            // first update text.
            view.findViewById<TextView>(R.id.msg).setText(CommonConfig.getInstance().updateMessage())
            updatePopu!!.isOutsideTouchable = false
            updatePopu!!.setOnDismissListener { resetWindow() }
            updatePopu!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // darkWindow runs on every show and resetWindow runs from the dismiss listener, so each
        // showing is paired with one reset.
        darkWindow()
        updatePopu!!.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_NEW_APP_TRANSFER_POP")])
    fun showTransferApp(newApp: NewAppInfo?) {
        // The flag is set before the 3-second delay, so later events, including those inside that
        // window, are ignored. The prompt is skipped if the activity has saved its state by the
        // time the delay ends.
        if (!isTransferAccountPop) {
            isTransferAccountPop = true
            DelayedTask.post({
                newApp?.let {
                    if (!supportFragmentManager.isStateSaved) {
                        PopuWindowsHint.showNewAppTransfer(this,newApp)

                    }
                }
            }, 3000)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_PACKAGE")])
    fun showUpdateDialog(appPackage: String) {
        // Delegates to initUpdatePopu, which reuses the popup built by the first call.
        initUpdatePopu(appPackage)
    }


    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_RECOMMEND_AFTER_RATE")])
    fun showRecommendAfterRating(rateAfterRecommend: RateAfterRecommend) {
        val uid = rateAfterRecommend.uid
        val rating = rateAfterRecommend.rating
        val from = rateAfterRecommend.function
        // Requests girls to recommend after a rating, with the rating converted to Int. A
        // non-empty list leads to the recommendation dialog one second later. The fourth subscribe
        // handler adds the subscription to compositeDisposable, and the error and completion
        // handlers do nothing.
        ChatRepository.getApi().getRecommendGirlAfterRating(uid, rating.toInt()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (!it?.itemList.isNullOrEmpty()) {
                    DelayedTask.post({
                        RecommendDialogs.showAfterRating(
                            uid = uid,
                            rating = rating,
                            girlList = it?.itemList,
                            compositeDisposable,
                            singleChat = {
                                val activity = AppContextHolder.currentActivity() ?: return@showAfterRating
                                TrackLogger.setCurrentPage(EventValues.home())
                                TrackLogger.setNextPage(EventValues.rateRecommend())
                                TrackLogger.setPreviousPage(EventValues.home())
                                TrackLogger.setSourcePage(EventValues.home())
                                TrackLogger.setSourceChannel(EventValues.rateRecommend())
                                Navigator.openProfile(activity, it, EventValues.rateRecommend(), -1, true)
                                TrackLogger.logGirlClick(
                                    EventValues.rateRecommend(),
                                    it,
                                    ClickChannels.profileCard(),
                                    "CARD",
                                    "REDIRECT",
                                    SensorsLogSender.Events.click_recommend_ratingCG
                                )
                            },
                            videoChat = {
                                val activity = AppContextHolder.currentActivity() ?: return@showAfterRating
                                toMsg(
                                    it, activity
                                )
                                TrackLogger.logGirlClick(
                                    EventValues.rateRecommend(),
                                    it,
                                    ClickChannels.chatCard(),
                                    "CARD",
                                    "REDIRECT",
                                    SensorsLogSender.Events.click_recommend_ratingCG
                                )
                            })
                        // The popup-show event is logged with the rating's function as its source
                        // right after the dialog is requested. Both dialog actions return early if
                        // no activity is in front when they are tapped.
                        TrackLogger.logPopShow(from,
                            SensorsLogSender.Events.recommend_ratingCG_pop)
                    }, 1000)
                }
            }, {

            }, {

            }, {
                compositeDisposable?.add(it)
            })
    }

    /**
     * Opens chat detail for a girl from the recommendation dialog. The avatar is the first entry
     * of avatarList, or null when the list is null or empty. Types chatGirl and mock are also
     * marked female.
     */
    private fun toMsg(item: Girl, activity: Activity) {
        TrackLogger.setCurrentPage(EventValues.authorPage())
        TrackLogger.setNextPage(EventValues.chatDetail())
        // The previous page is taken from TrackLogger's last page rather than set to home.
        TrackLogger.setPreviousPage(TrackLogger.lastPage())
        TrackLogger.setSourcePage(EventValues.authorPage())
        TrackLogger.setSourceChannel(EventValues.chatDetail())
        val intent = Intent(activity, ChatDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString(ChatDetailActivity.authorIdKey(), item.authorId)
        bundle.putString(ChatDetailActivity.nicknameKey(), item.nickname)
        bundle.putString(ChatDetailActivity.avatarKey(), item.avatarList?.getOrNull(0)?.url)
        bundle.putSerializable(ChatDetailActivity.girlKey(), item)
        bundle.putString(ChatDetailActivity.typeKey(), item.type)
        if ("chatGirl" == item.type || "mock" == item.type) {
            bundle.putString(ChatDetailActivity.genderKey(), "female")
        }
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    private fun initPreWebView(url: String) {
        // URLs already in the config's cache list are skipped. Each new URL is added to that list
        // after its load starts, so a given URL reaches loadUrl once per list, even if the load
        // fails.
        if (CommonConfig.getInstance().webViewCacheList().contains(url)) {
            return
        }

        // The view is created on demand and inserted at index 0 of the container with a 1x1 size,
        // so it sits beneath the other children. A creation error is reported and leaves
        // preloadWebView null, which skips the rest of the method.
        if (preloadWebView == null) {
            try {
                preloadWebView = WebView(this)
                binding?.container?.addView(preloadWebView, 0, ViewGroup.LayoutParams(1, 1))
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }

        preloadWebView?.let {
            it.visibility = View.VISIBLE;
            val wSet: WebSettings = it.settings
            // JavaScript, DOM storage and media playback without a user gesture are turned on so
            // scripts and media can run during the preload. Zoom and wide viewport are turned off.
            wSet.javaScriptCanOpenWindowsAutomatically = true
            wSet.javaScriptEnabled = true
            wSet.setSupportZoom(false)
            wSet.builtInZoomControls = false
            wSet.useWideViewPort = false
            wSet.loadWithOverviewMode = true
            wSet.domStorageEnabled = true
            wSet.loadsImagesAutomatically = true
            wSet.mediaPlaybackRequiresUserGesture = false

            val appCachePath = applicationContext.cacheDir.absolutePath
            try {
                preloadWebView?.loadUrl(url)
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }

            val chromeClient = HomePageChromeClient()
            val client: WebViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    DebugLog.e("PayActivity", "webView onPageStarted")
                }

                // When the page finishes, the view is handed to WebViewRecycler and the field is
                // cleared, so the next preload creates a new WebView.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    DebugLog.e(TAG, "webView onPageFinished")
                    preloadWebView?.let { WebViewRecycler.recycle(it) }
                    preloadWebView = null
                }
            }
            preloadWebView?.webViewClient = client;
            preloadWebView?.webChromeClient = chromeClient;
            CommonConfig.getInstance().webViewCacheList().add(url)
            DebugLog.e(TAG, "CommonConfig.instance.webViewCacheList.size :" + CommonConfig.getInstance().webViewCacheList().size)
        }
    }





    private fun handleAction(intent: Intent?, isCreate: Boolean) {
        // Only intents with extras touch the config. A missing config is loaded from defaults and
        // requested. An existing one is refreshed and started if it has not started yet.
        intent?.extras?.let {
            CommonConfig.getInstance().let {
                if (it.configData == null) {
                    it.initDefaults()
                    it.requestConfig()
                } else {
                    it.refreshConfig()
                    if (!it.hasStarted()) {
                        it.start()
                    }
                }
            }

            val action= it.getString(HomeFragment.actionKey(), "")
            val uriData = it.getString("uri_data")
            // When uri_data is present, it is parsed and routed before the action is looked at.
            if(uriData != null){
                UriRouter.route(Uri.parse(uriData))
            }
            val channelId = it.getString(HomeFragment.notificationKey(), "")
            // A non-blank notification value deletes a notification channel. The id deleted is
            // read from the channel-id key, and a missing value there becomes the string null
            // through toString.
            if (!channelId.isNullOrBlank()) {
                var manager = NotificationManagerCompat.from(App.getContext())
                manager.deleteNotificationChannel(it.getString(HomeFragment.channelIdKey()).toString())
            }

            if (action == PushActions.chatDetail()) {
                // -1 is the default when no girl id is present, and that value only logs an error.
                val girlId = it.getString(HomeFragment.girlIdKey(), "-1")
                if (girlId != "-1") {
                    TrackLogger.setCurrentPage(EventValues.home())
                    TrackLogger.setNextPage(EventValues.chatDetail())
                    TrackLogger.setPreviousPage(EventValues.home())
                    TrackLogger.setSourcePage(EventValues.home())
                    TrackLogger.setSourceChannel(EventValues.chatDetail())
                    val intent = Intent(this, ChatDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString(ChatDetailActivity.authorIdKey(), girlId)
                    intent.putExtras(bundle)
                    startActivity(intent)

                } else {
                    ErrorLogger.d("Wrong girl id")
                }
            } else if (action == PushActions.openChatTab()) {
                // On a fresh create, the tab event is posted after 1000 ms; from onNewIntent it
                // goes out at once. The call, follow and index tab branches below follow the same
                // pattern.
                if (isCreate) {
                    DelayedTask.post({
                        RxBus.get().post("SHOW_MSG_LIST", MsgListTabs.chatTab())
                    }, 1000)
                } else {
                    RxBus.get().post("SHOW_MSG_LIST", MsgListTabs.chatTab())
                }
            } else if (action == PushActions.openCallTab()) {
                if (isCreate) {
                    DelayedTask.post({
                        RxBus.get().post("SHOW_MSG_LIST", MsgListTabs.callTab())
                    }, 1000)
                } else {
                    RxBus.get().post("SHOW_MSG_LIST", MsgListTabs.callTab())
                }
            } else if (action == PushActions.openFollowTab()) {
                if (isCreate) {
                    DelayedTask.post(
                        {
                            RxBus.get().post("SHOW_MSG_LIST", MsgListTabs.followTab())
                        },
                        1000
                    )
                } else {
                    RxBus.get().post("SHOW_MSG_LIST", MsgListTabs.followTab())
                }
            } else if (action == PushActions.recharge()) {
                // Recharge always waits 1000 ms, whichever path delivered the intent, and then
                // opens AddActivity.
                DelayedTask.post(
                    {
                        TrackLogger.setCurrentPage(EventValues.home())
                        TrackLogger.setNextPage(EventValues.recharge())
                        startActivity(Intent(this, AddActivity::class.java))
                    },
                    1000
                )
            } else if (action== PushActions.indexTab()) {
                if (isCreate) {
                    DelayedTask.post({
                       RxBus.get().post("PUSH_NOTIFICATION_INDEX_TAB", HomeTabs.homeTab())
                    }, 1000)
                } else {
                    RxBus.get().post("PUSH_NOTIFICATION_INDEX_TAB", HomeTabs.homeTab())
                }
            }
        }

        // A data uri with path /home and a non-empty udid query, such as one ending in
        // /home?udid=abc, opens that girl's author page as type chatGirl. This part runs even when
        // the intent has no extras.
        intent?.data?.let {
            val path = it.path
            val udid = it.getQueryParameter("udid")
            if (path == "/home" && !udid.isNullOrEmpty()) {
                val girl = Girl(udid, "")
                girl.udid = udid
                girl.type = "chatGirl"
                toAuthor(girl)
            }
        }

    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_ALONE_RANK")])
    fun showAloneRank(tab: String?) {
        val intent = Intent(this, AloneRankActivity::class.java)
        // The alone tab is sent as a boolean flag, any other non-empty tab as a tab name, and a
        // null or empty tab opens the page with no extra.
        if (tab == RankTabs.aloneTab()) {
            intent.putExtra(HomeRankTabFragment.showAloneKey(), true)
        } else if (!tab.isNullOrEmpty()) {
            intent.putExtra(HomeRankTabFragment.tabKey(), tab)
        }
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("JUMP_TO_USER_DETAIL")])
    fun toUser(uId: String?) {
        // A null id does nothing. Any other id opens the detail page with type real.
        if (uId != null) {
            val bundle = Bundle()
            bundle.putString(AuthorFragment.AuthorArgs.userIdKey(), uId)
            bundle.putString(AuthorFragment.AuthorArgs.typeKey(), "real")
            val intent = Intent(this, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("CLOSE_GIRL_RANK_JUMP")])
    fun toCloseGirl(girl: String?) {
        val intent = Intent(this, FollowGirlTabActivity::class.java)
        // Opens the same page as openFollowLovePage below, but with isFollow false.
        intent.putExtra("isFollow", false)
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_FOLLOW_GIRL_TAB_PAGE")])
    fun openFollowLovePage(arg: String?) {
        startActivity(Intent(this, FollowGirlTabActivity::class.java))
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("JUMP_MOMENT_DETAIL")])
    fun toMomentDetail(momentsModelList: MomentsModelList?) {
        val intent = Intent(this, SquareDetailsActivity::class.java)
        intent.putExtra("SQUARE_ID", momentsModelList?.id)
        intent.putExtra("AUTHOR_UDID", momentsModelList?.user?.udid)
        intent.putExtra("AUTHOR_COUNTRY", momentsModelList?.user?.country)
        // The source channel falls back to the default moment channel when it is absent. A null
        // model still opens the page, with null id and author extras.
        intent.putExtra(
            SquareDetailsFragment.sourceChannelKey(),
            momentsModelList?.source_channel ?: MomentSources.defaultChannel()
        )
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_ADMIN_CHAT_DETILA")])
    fun showAdminChatDetail(isDefaultAdmin: Boolean?) {
        Navigator.openAdminChat(
            this,
            isDefaultAdmin ?: false
        )
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_MSG_LIST")])
    fun showTab(tab: String) {
        // Only the follow tab is handled here. When another activity is in front, home is started
        // from it with CLEAR_TOP, which finishes the activities above an existing home instance in
        // its task. Other tab values do nothing here.
        if (MsgListTabs.followTab() == tab) {
            val activity = AppContextHolder.currentActivity()
            if(activity !is HomePageActivity){
                val intent = Intent(AppContextHolder.currentActivity(), HomePageActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity?.startActivity(intent)
            }

        }
    }

    val FRAGMENT_HOME = 1
    val FRAGMENT_WALLET = 2
    val FRAGMENT_LIKE = 3
    val FRAGMENT_FOLLOW = 4

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_ADD_ICON")])
    fun checkAddIcon(show: String?) {
        // A shortcut is requested only while the stored shortcut flag is false.
        val isAdd = ListStorage.getInstance().getBoolean(AppDefaults.shortcutKey(), false)
        if (!isAdd) {
            addShortcut(this)
        }
    }

    /**
     * Before Android 8, the legacy install-shortcut broadcast is sent and the flag is stored
     * first. From Android 8, a pinned shortcut is requested and the flag is not set here. The
     * result is true before Android 8 or when pinning is unsupported; otherwise it is the
     * request's result, or false when the request throws IllegalStateException.
     */
    private fun addShortcut(context: Activity): Boolean {
        val iconResId = ViewUtils.getDefaultIconResId()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ListStorage.getInstance().putBoolean(AppDefaults.shortcutKey(), true)
            val shortcut = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Chatmeet")
            shortcut.putExtra("duplicate", false) // 不允许重复创建
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconResId)
            val intentIcon = Intent(context, HomePageActivity::class.java)
            intentIcon.addCategory(Intent.CATEGORY_LAUNCHER)
            intentIcon.action = Intent.ACTION_MAIN
            intentIcon.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentIcon)
            context.sendBroadcast(shortcut)
        } else {
            val isPinSupported = ShortcutManagerCompat.isRequestPinShortcutSupported(this)
            return if (isPinSupported) {
                // The pinned shortcut opens LandingActivity, while the legacy shortcut opens this
                // activity.
                val intent = Intent(context, LandingActivity::class.java)
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val iconCompat = IconCompat.createWithResource(context, iconResId)
                val pinShortcutInfo = ShortcutInfoCompat.Builder(context, "Chatmeet")
                    .setIcon(iconCompat)
                    .setShortLabel("Chatmeet")
                    .setIntent(intent)
                    .build()
                // ShortCutReceiver gets the broadcast once the launcher confirms the pin. Android
                // 12 and later require a mutability flag on a PendingIntent, and immutable is used
                // here.
                val pinCallback = PendingIntent.getBroadcast(
                    context,
                    220,
                    Intent(context, ShortCutReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                try {
                    ShortcutManagerCompat.requestPinShortcut(
                        this@HomePageActivity,
                        pinShortcutInfo,
                        pinCallback.intentSender
                    )
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    false
                }
            } else {
                true
            }
        }

        return true
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("CP_SPACE_JUMP")])
    fun toCoupleZoneActivity(bundle: Bundle?) {
        // A null bundle opens nothing.
        bundle?.let {
            Navigator.openCoupleZone(this,it)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_RATE_US")])
    fun showRateUsByEvent(from: String) {
        RateUsPopup.show(this,from)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_MEMORIES")])
    fun openMemories(event: String?) {
        startActivity(
            Intent(
                this, MemoriesActivity::class.java
            ).putExtra(
                "memories_source_channel",
                EventValues.memories()
            )
        )

    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("HOME_SHOW_TIGER")])
    fun showTiger(slotNeedLog: SlotShowLogNeed?) {
        slotNeedLog?.let {
            // Each event makes a new TigerFragment and keeps it in tigerFragment for back handling
            // and HOME_CLOSE_TIGER. A null payload does nothing.
            tigerFragment = TigerFragment.newInstance("")
            binding?.container?.let { container ->
                tigerFragment?.show(this, container, slotNeedLog.previous_page, slotNeedLog.source_channel)
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_TIGER")])
    fun showTigerOutsideLiveRoom(slotNeedLog: SlotShowLogNeed?) {
        val activity = AppContextHolder.currentActivity()
        // SHOW_TIGER is ignored while a live room is in front. Otherwise it behaves like
        // HOME_SHOW_TIGER.
        if (activity is LiveRoomActivity) {
            return
        }

        showTiger(slotNeedLog)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("HOME_CLOSE_TIGER")])
    fun closeTiger(action: String?) {
        // Closing the fragment and clearing the field means later back presses no longer go to the
        // tiger overlay.
        tigerFragment?.close()
        tigerFragment = null
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("CONSUME_LIVE_COIN")])
    fun consumeLiveCoin(coin: Int) {

    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_GROUP_LIST_ACTIVITY")])
    fun startGroupActivity(arg: String?) {
        startActivity(Intent(this, GroupActivity::class.java))
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_GROUP_CHAT_ACTIVITY")])
    fun startGroupChatActivity(arg: String?) {
        if (arg != null) {
            // arg is a comma-separated pair. The part before the comma picks the previous page,
            // and the part after is used as both group id and chat id. For example, X,42 opens
            // group 42, with fansContent as the previous page only when X equals the fans group
            // type. An arg without a comma throws at parts[1].
            val parts = arg.split(",")
            TrackLogger.setCurrentPage(EventValues.home())
            TrackLogger.setNextPage(EventValues.groupChat())
            TrackLogger.setPreviousPage(EventValues.home())
            TrackLogger.setSourcePage(EventValues.home())
            TrackLogger.setSourceChannel(EventValues.groupChat())
            val intent = Intent(this, GroupChatActivity::class.java)
            val bundle = Bundle()
            bundle.putString(GroupChatFragment.groupIdKey(), parts[1])
            bundle.putString(GroupChatFragment.chatIdKey(), parts[1])
            if (parts[0] == GroupTypes.fansGroup()) {
                bundle.putString(
                    GroupChatFragment.previousPageKey(), EventValues.fansContent()
                )
            } else {
                bundle.putString(
                    GroupChatFragment.previousPageKey(), EventValues.groupList()
                )
            }
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_FANS_CONTENT_ACTIVITY")])
    fun startFansContentActivity(udid: String?) {
        if (udid != null) {
            // Only the udid is known, so a Girl is built from it with empty other fields and
            // passed to the fans page.
            val fakeGirl = Girl(udid, "", "")
            val intent = Intent(this, FansContentActivity::class.java)
            intent.putExtra("ARG_GIRL_DATA", fakeGirl)
            intent.putExtra("ARG_PREVIOUS_PAGE", EventValues.fansContent())
            startActivity(intent)
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_MY_OUTFIT")])
    fun startMyOutfitActivity(bundle: Bundle?) {
        // The page key becomes the source channel, or empty when missing. The type extra is added
        // only when non-empty. REORDER_TO_FRONT brings an existing MyOutfitActivity forward
        // instead of stacking another one.
        TrackLogger.setSourceChannel(bundle?.getString(OutfitArgs.pageKey()) ?: "")
        TrackLogger.setSourcePage(EventValues.home())
        val intent = Intent(this, MyOutfitActivity::class.java)
        var type = bundle?.getString(OutfitArgs.typeKey())
        if (!type.isNullOrEmpty()) {
            intent.putExtra("ARG_TYPE", bundle?.getString(OutfitArgs.typeKey()))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_OUTFIT_STORE")])
    fun startOutfitStoreActivity(bundle: Bundle?) {
        // Same pattern as startMyOutfitActivity, with the type sent as ARG_TAB_TYPE and
        // OutfitStoreActivity as the target.
        TrackLogger.setSourceChannel(bundle?.getString(OutfitArgs.pageKey()) ?: "")
        TrackLogger.setSourcePage(EventValues.home())
        val intent = Intent(this, OutfitStoreActivity::class.java)
        var type = bundle?.getString(OutfitArgs.typeKey())
        if (!type.isNullOrEmpty()) {
            intent.putExtra("ARG_TAB_TYPE", bundle?.getString(OutfitArgs.typeKey()))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("TO_LIKE_ME")])
    fun toLikeMe(meta: String?) {
        Navigator.openLikeMe(this)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_AI_PHOTO")])
    fun toAiPhoto(girlId: String?) {
        // Opens the AI photo page unless that page is already in front. With no current activity,
        // nothing happens.
        AppContextHolder.currentActivity()?.let {
            if(it !is AIPhotoActivity) Navigator.openAiPhoto(this)
        }

    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("OPEN_PREVIEW_OUTFIT")])
    fun startPreviewOutfitActivity(outfitInfo: OutfitItemModel?) {
        // The preview outfit in the config is cleared before opening. Missing fields default to id
        // 0 and empty strings.
        CommonConfig.getInstance().setPreviewOutfit("")
        val intent = Intent(this, PreviewOutfitAnimActivity::class.java)
        intent.putExtra("ANIM_ID", outfitInfo?.id ?: 0)
        intent.putExtra("PREVIEW_TYPE", outfitInfo?.type ?: "")
        intent.putExtra("PREVIEW_IMAGE", outfitInfo?.imageUrl ?: "")
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("COIN_OUT_POP")])
    fun openCoinFinishPop(action: String) {
        // The no-argument popup is opened only when isFront() returns true.
        if (isFront()) openCoinFinishPop()
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("TO_LIVE_ROOM_WITH_GIRL_INFO")])
    fun toLiveRoom(toLiveData: ToLiveData?) {

        // Without a girl nothing opens. A missing input channel is sent as an empty string.
        toLiveData?.girl?.let {
            Navigator.openLiveRoom(
                it,
                this,
                toLiveData?.inputChannel ?: ""
            )
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("TO_PERSONAL_INFO")])
    fun toPersonal(msg: String) {
        val activity = AppContextHolder.currentActivity()
        (activity as? FragmentActivity)?.let {
            // The personal-info sheet goes onto the front FragmentActivity unless PersonalInfoGate
            // reports it is blocked.
            if (!PersonalInfoGate.isBlocked()) {
                val bottomSheetDialog: BaseBottomSheetDialog =
                    PersonalInfoBottomSheetDialog.newInstance()
                bottomSheetDialog.show(it.supportFragmentManager, "PersonalInfoBottomSheetDialog")
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_DAYS_REWARD")])
    fun showDaysReward(meta: String?) {

        startActivity(Intent(this, SevenDaysTaskActivity::class.java))
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_LEVEL_TASK")])
    fun showLevelTask(meta: String?) {
        // Opens the wealth level page on its task tab. SHOW_LEVEL_HOME below opens the same page
        // without a tab.
        val intent = Intent(this, WealthLevelActivity::class.java)
        intent.putExtra("TAB_TYPE", WealthTabs.taskTab())
        startActivity(intent)
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SHOW_LEVEL_HOME")])
    fun showLevelHome(meta: String?) {
        startActivity(Intent(this, WealthLevelActivity::class.java))
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("TO_SPIN")])
    fun toSpin(meta: String?) {
        startActivity(Intent(this, SpinActivity::class.java))
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("HOME_SHOW_LOTTERY_GAME")])
    fun showLotteryGame(meta: String?) {

        // Inside a live room that is not in picture-in-picture, the room shows the game itself. In
        // picture-in-picture, or from any other activity, the game overlays this activity's
        // container and is kept for back handling and HOME_CLOSE_LOTTERY_GAME.
        val activity = AppContextHolder.currentActivity()
        if (activity is LiveRoomActivity) {
            if (!activity.isPictureInPicureing()) {
                activity.showLotteryGame()
            } else {
                lotteryGameFragment = LotteryGameFragment.newInstance()
                binding?.container?.let { lotteryGameFragment?.show(this, it) }
            }
        } else {
            lotteryGameFragment = LotteryGameFragment.newInstance()
            binding?.container?.let { lotteryGameFragment?.show(this, it) }
            AppContextHolder.reset()
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("HOME_CLOSE_LOTTERY_GAME")])
    fun closeLotteryGame(action: String?) {
        // Closing the fragment and clearing the field means later back presses skip the lottery
        // overlay.
        lotteryGameFragment?.close()
        lotteryGameFragment = null
    }
}
