/*
 * Keeps the app-wide settings and session flags in one singleton. requestConfig stores the server
 * config both in memory and as JSON in SharedPreferences; initDefaults reads that JSON and the
 * saved user back, and refreshConfig asks again only after ten minutes. Most getters read a field
 * of configData and fall back to a fixed default while no config is loaded, so they work before
 * the first answer. The user model is replaced only through saveUser, which writes memory and
 * storage together, and both purchases and coin spending go through it.
 */
package com.example.config

import android.content.Context
import android.content.SharedPreferences
import android.util.DisplayMetrics
import app.chat.ChatRepository
import app.chat.GsonProvider
import com.example.config.model.ConfigData
import com.example.config.model.GiftModel
import com.example.config.model.LoginModel
import com.example.config.model.RoomStatusData
import com.example.config.model.SignModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import settings.VipTypeConfig

/**
 * The app's settings: the server config (configData), switches and intervals with their defaults,
 * and the session flags of the running process. Values the app writes and reads back later
 * (server config, sign model, child review) are kept in SharedPreferences.
 */
class CommonConfig private constructor() {

    /** Request groups whose failures are reported through logUrlError. */
    enum class LogUrl { URL4, URL5, URL6, URL7, URL8, URL9, URL10, URL11, URL12 }

    companion object {
        private const val TAG = "CommonConfig"
        private const val PREFS_NAME = "common_config"
        private const val KEY_CONFIG_DATA = "config_data"
        private const val KEY_SIGN_MODEL = "sign_model"
        private const val KEY_USER = "user"
        private const val KEY_CHILD_REVIEWED = "child_reviewed"
        /**
         * Ten minutes, 600000 ms, compared with lastConfigTime in refreshConfig.
         */
        private const val CONFIG_REFRESH_INTERVAL_MS = 10 * 60 * 1000L
        private const val WEB_BASE_URL = "https://api.service.example"

        private val INSTANCE = CommonConfig()

        @JvmStatic
        fun getInstance(): CommonConfig = INSTANCE
    }

    /**
     * Looked up on each use, so any access before AppContextHolder.init makes context() throw.
     */
    private val prefs: SharedPreferences
        get() = AppContextHolder.context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // ---- server config ----

    var configData: ConfigData? = null
    val roomStatusData: RoomStatusData?
        get() = configData?.roomStatusData

    /**
     * 0 until the first successful fetch. initDefaults does not set it, so the first refreshConfig
     * of a process always requests.
     */
    private var lastConfigTime = 0L

    // ---- switches, urls and intervals: the server's value, else the default ----

    val autoSizeExcludedModels: List<String>
        get() = configData?.autoSizeExcludedModels ?: emptyList()
    val autoSizeDisabled: Boolean
        get() = configData?.autoSizeDisabled ?: false
    val userTermsUrl: String = "$WEB_BASE_URL/terms.html"
    val agreementUrl: String = "$WEB_BASE_URL/agreement.html"
    val privacyPolicyUrl: String = "$WEB_BASE_URL/privacy.html"

    // ---- user: the sign-in answer, kept up to date by purchases ----

    private var user: LoginModel? = null

    // ---- session state of this process ----

    private var started = false
    private var homeStarted = false
    private var liveRoomOpen = false
    private var pipOpen = false
    private var onPartySeat = false
    private var foregroundResumePending = false
    private var payUrlPreloaded = false
    private var previewOutfit = ""
    private var payFailCode = ""
    private var popSource = ""
    private var popMsgType = ""
    private var continuePayShowTime = 0L
    var lastPopTime: Long = 0L
    private val webViewCacheList = ArrayList<String>()
    /**
     * Null until saveDensity runs; the getters pass the null on.
     */
    private var scaledDensity: Float? = null
    private var density: Float? = null
    private var densityDpi: Int? = null

    /**
     * Read from UserSession, not from the stored user model.
     */
    val isLoggedIn: Boolean
        get() = UserSession.getUserId().isNotEmpty()

    /** Puts back the server config stored by the last successful request, and the signed-in user. */
    fun initDefaults() {
        // One try covers both reads. If the config JSON is unreadable, configData keeps its value
        // and the user is not restored either.
        try {
            configData = prefs.getString(KEY_CONFIG_DATA, null)?.let { GsonProvider.getGson().fromJson(it, ConfigData::class.java) }
            user = prefs.getString(KEY_USER, null)?.let { GsonProvider.getGson().fromJson(it, LoginModel::class.java) }
        } catch (e: Exception) {
            DebugLog.error(TAG, "stored config unreadable", e)
        }
    }

    /** Keeps the user's values as the server answered them (sign-in, purchases). */
    fun saveUser(model: LoginModel) {
        // Memory is set first, so getUser sees the new model at once; apply() then writes the JSON
        // without waiting.
        user = model
        prefs.edit().putString(KEY_USER, GsonProvider.getGson().toJson(model)).apply()
    }

    /**
     * Never null. When a user is held, this returns that same object, so changes made in an apply
     * block show in memory even before saveUser. Without a user, a fresh LoginModel is returned.
     */
    fun getUser(): LoginModel = user ?: LoginModel()

    /** Fetches the server config. */
    fun requestConfig() {
        ChatRepository.fetchConfig(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(t: Any) {
                val gson = GsonProvider.getGson()
                val json = gson.toJson(t)
                // The answer may already be a ConfigData or some other shape; the JSON round trip
                // maps the second case. initDefaults later reads back this same JSON.
                configData = t as? ConfigData ?: gson.fromJson(json, ConfigData::class.java)
                // Only a successful answer moves the time. Errors leave it unchanged, so the next
                // refreshConfig tries again.
                lastConfigTime = System.currentTimeMillis()
                prefs.edit().putString(KEY_CONFIG_DATA, json).apply()
            }

            override fun onError(e: Throwable) {
                DebugLog.error(TAG, "requestConfig failed", e)
            }

            override fun onComplete() {}
        })
    }

    /** Requests the config again once the last fetch is older than the refresh interval. */
    fun refreshConfig() {
        // For example, with a fetch at time t, a call at t + 9 minutes does nothing and a call at
        // t + 10 minutes requests again.
        if (System.currentTimeMillis() - lastConfigTime >= CONFIG_REFRESH_INTERVAL_MS) {
            requestConfig()
        }
    }

    fun hasStarted(): Boolean = started

    fun start() {
        started = true
    }

    fun onHomeCreated() {
        // The home screen starts the session if nothing has started it before.
        if (!started) start()
    }

    fun onForegroundResume() {
        refreshConfig()
    }

    fun onNetworkChange(state: String) {
        // Fetches only when no config is held, whether from memory or from storage; the state text
        // is not read.
        if (configData == null) requestConfig()
    }

    /** Ends the session: the flags and caches of the home screen's lifetime are cleared. */
    fun release() {
        // Config, user, density and the other flags are kept; only these flags and the web view
        // list are reset.
        started = false
        homeStarted = false
        payUrlPreloaded = false
        foregroundResumePending = false
        webViewCacheList.clear()
    }

    fun logUrlError(url: LogUrl, e: Throwable) {
        DebugLog.error(TAG, url.name, e)
        // Logs locally first, then reports with the request group's name, the user id and the
        // device id.
        ChatRepository.reportError(url.name, UserSession.getUserId(), DeviceIdProvider.getUdid(), "request error", e.toString())
    }

    fun saveDensity(metrics: DisplayMetrics) {
        scaledDensity = metrics.scaledDensity
        density = metrics.density
        densityDpi = metrics.densityDpi
    }

    fun scaledDensity(): Float? = scaledDensity

    fun density(): Float? = density

    fun densityDpi(): Int? = densityDpi

    fun setHomeStarted(started: Boolean) {
        homeStarted = started
    }

    fun setLiveRoomOpen(open: Boolean) {
        liveRoomOpen = open
    }

    fun setPipOpen(open: Boolean) {
        pipOpen = open
    }

    fun setOnPartySeat(onSeat: Boolean) {
        onPartySeat = onSeat
    }

    fun isForegroundResumePending(): Boolean = foregroundResumePending

    fun setForegroundResumePending(pending: Boolean) {
        foregroundResumePending = pending
    }

    fun isPayUrlPreloaded(): Boolean = payUrlPreloaded

    fun setPayUrlPreloaded(preloaded: Boolean) {
        payUrlPreloaded = preloaded
    }

    fun getZegoRoomId(): String = configData?.zegoRoomId ?: ""

    fun isZegoPullMode(): Boolean = configData?.zegoPullMode ?: false

    /**
     * One day, 86400000 ms, when the config has no value.
     */
    fun hotGirlsInterval(): Long = configData?.hotGirlsInterval ?: (24 * 60 * 60 * 1000L)

    fun updateMessage(): String? = configData?.updateMessage ?: "A new version is available. Please update to keep using the app."

    fun webViewCacheList(): MutableList<String> = webViewCacheList

    fun setPreviewOutfit(value: String) {
        previewOutfit = value
    }

    fun shouldGoHomeOnBack(): Boolean = configData?.goHomeOnBack ?: false

    fun shouldFinishOnBack(): Boolean = configData?.finishOnBack ?: false

    /** The page in front, reported with crashes. */
    fun getPageRouter(): String? = AppContextHolder.currentActivity()?.javaClass?.simpleName

    fun isReportFilterOff(): Boolean = configData?.reportFilterOff ?: false

    fun lastCallPopupTime(): Long = configData?.lastCallPopupTime ?: 0L

    fun callPopupInterval(): Long = configData?.callPopupInterval ?: 0L

    fun videoCallPageIndex(): Int = configData?.videoCallPageIndex ?: 0

    fun isVideoFeedOff(): Boolean = configData?.videoFeedOff ?: false

    fun isShowRedDot(): Boolean = configData?.showRedDot ?: false

    /**
     * Unlike most switches here, this one and isErrorReportEnabled default to on while no config
     * is loaded.
     */
    fun isBuyEasyEnabled(): Boolean = configData?.buyEasyEnabled ?: true

    fun isErrorReportEnabled(): Boolean = configData?.errorReportEnabled ?: true

    fun getCoinScope(): String = configData?.coinScope ?: "default"

    fun getScreenWidth(): Int = AppContextHolder.context().resources.displayMetrics.widthPixels

    /**
     * Bronze from VipTypeConfig when no user or no type is known.
     */
    fun getDefaultVipType(): String = user?.vipType ?: VipTypeConfig.bronzeType()

    fun getAvatar(): String? = user?.avatar

    fun getNickname(): String? = user?.nickname

    /**
     * VIP only while the expiry lies ahead. Without a user, the expiry is 0 and this is false.
     */
    fun isVip(): Boolean = getVipExpireTime() > System.currentTimeMillis()

    fun getVipType(): String? = user?.vipType

    fun getVipExpireTime(): Long = user?.vipExpireTime ?: 0L

    fun getCoins(): Int = user?.coins ?: 0

    fun setPayFailCode(code: String) {
        payFailCode = code
    }

    /**
     * Defaults to 3000 ms, or 3 seconds.
     */
    fun popIntervalMs(): Long = configData?.popIntervalMs ?: 3000L

    fun setContinuePayShowTime(time: Long) {
        continuePayShowTime = time
    }

    fun setPopSource(source: String) {
        popSource = source
    }

    fun setPopMsgType(msgType: String) {
        popMsgType = msgType
    }

    /** True until a sign-in list has been saved on this device. */
    fun isSignFirstTime(): Boolean = !prefs.contains(KEY_SIGN_MODEL)

    /**
     * Once any model is saved, isSignFirstTime stays false; nothing here removes the key.
     */
    fun saveSignModel(model: SignModel) {
        prefs.edit().putString(KEY_SIGN_MODEL, GsonProvider.getGson().toJson(model)).apply()
    }

    fun getGiftList(): List<GiftModel>? = configData?.giftList

    /**
     * Spends the gift's coins on more call time with the author when the balance covers it;
     * otherwise onNotEnough runs.
     */
    fun addTimesByRateOrSend(
        gift: GiftModel,
        authorId: String,
        locale: String,
        onNotEnough: () -> Unit,
        onDone: () -> Unit
    ) {
        // An equal balance is enough: 100 coins buy a 100-coin gift and leave 0.
        if (getCoins() < gift.coins) {
            onNotEnough()
            return
        }
        // The balance is lowered and saved before the server request, so the new count shows at
        // once.
        saveUser(getUser().apply { coins -= gift.coins })
        ChatRepository.addTimesByRate(gift.coins, "", gift.giftType ?: "", authorId)
        onDone()
    }

    /** The user has confirmed the age hint once; it is not asked again. */
    fun isAdult(): Boolean = prefs.getBoolean(KEY_CHILD_REVIEWED, false)

    /**
     * Kept in preferences, so the answer holds across restarts until it is set again.
     */
    fun setChildReviewed(reviewed: Boolean) {
        prefs.edit().putBoolean(KEY_CHILD_REVIEWED, reviewed).apply()
    }
}
