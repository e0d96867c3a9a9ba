/*
 * Wraps a single Retrofit `Api` client so that each server call runs on the io scheduler and
 * reports back on the Android main thread. Callers get results in one of three ways: they pass
 * their own `Observer`, they receive an unsubscribed `Observable` to subscribe to themselves, or a
 * fixed observer class (purchase, coin-change, block, report) handles the response and the caller
 * gets nothing back. Most requests add the current `UserSession` user id, and coin calls also add
 * `CommonConfig`'s coin scope, at call time. Several chains send failures to
 * `CommonConfig.logUrlError` under a key for each endpoint. The object also keeps mutable state
 * shared by every caller: `api` and `interceptor` are replaced together by `switchBaseUrl`,
 * `lastPayTime` throttles `reportPay`, and two in-memory caches serve tag lists and installment
 * details.
 */
package app.chat

import com.example.config.AppContextHolder
import com.example.config.CommonConfig
import com.example.config.DebugLog
import com.example.config.LeaveRoomLogger
import com.example.config.ListStorage
import com.example.config.MainThreadHandler
import com.example.config.RxSchedulers
import com.example.config.SystemUtil
import com.example.config.UserSession
import com.example.config.model.CoinResponse
import com.example.config.model.CommonResponse
import com.example.config.model.CommonResponseT
import com.example.config.model.ConsumeLogModel
import com.example.config.model.PayOrderModel
import com.example.config.model.RankListModel
import com.example.config.model.RelationList
import com.example.config.model.SendModel
import com.example.config.model.SignInDoneModel
import com.example.config.model.SignModel
import com.example.config.model.SkuModel
import com.example.config.model.SubstepDetail
import com.example.config.model.VideoListModel
import com.example.config.model.square.SquareSendBean
import com.example.config.model.square.SquareSendComment
import com.example.config.net.api.Api
import com.hwangjr.rxbus.RxBus
import constants.AppDefaults
import core.ConsumeTypes
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * As a Kotlin `object` there is one instance, created on first use, so every field below is shared
 * by all callers on all threads.
 */
object ChatRepository {
    /**
     * Simple class name, used as the log tag for `DebugLog` and returned by `getTag`.
     */
    private val TAG = ChatRepository::class.java.simpleName
    /**
     * Created on first access through `getDisposables` or `clearDisposables`. None of the request
     * methods here add their subscriptions to it.
     */
    private val disposables by lazy { CompositeDisposable() }

    /**
     * The initial client uses this when `AppDefaults.isTestEnv()` is false and `altBaseUrl` when
     * it is true. Both hold the same string here. `switchBaseUrl` does not write either field, so
     * their getters keep returning these values after a switch.
     */
    private var baseUrl = "https://api.service.example"
    private var altBaseUrl = "https://api.service.example"

    /**
     * Added to each OkHttp client that is built. It is reassigned together with `api`, so
     * `getInterceptor` always refers to the interceptor inside the current client.
     */
    private var interceptor = RequestInterceptor()

    // 创建 OkHttpClient 和 Retrofit 实例
    private var api: Api = Retrofit.Builder()
        .baseUrl(if (AppDefaults.isTestEnv()) altBaseUrl else baseUrl)
        .client(
            OkHttpClient.Builder().addInterceptor(interceptor)
                .eventListenerFactory(HttpEventListener.getFactory())
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
        .addConverterFactory(ResponseConverterFactory())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 使用支持RxJava2的适配器
        .build()
        .create(Api::class.java)
    /**
     * Used for the connect, write and read timeouts, each 5000 ms. Because it is a `const val`,
     * its value is inlined at compile time, so the `api` initializer above sees 5000 and not 0,
     * even though this declaration comes later.
     */
    private const val connectTimeoutMs = 5000L

    /**
     * Builds a new client with the same interceptor type, event listener, timeouts and converters
     * as the initial one; only the base URL differs. Retrofit's `baseUrl` throws
     * `IllegalArgumentException` for an unparsable URL or for a path that does not end in '/' (for
     * example ".../v1"); in that case `api` keeps the old client. Requests already subscribed
     * finish on the old client.
     */
    fun switchBaseUrl(url: String) {
        // A fresh interceptor is created so that the new client does not share the old client's
        // interceptor instance.
        interceptor = RequestInterceptor()

        api = Retrofit.Builder()
            .baseUrl(url)
            .client(
                OkHttpClient.Builder().addInterceptor(interceptor)
                    .eventListenerFactory(HttpEventListener.getFactory())
                    .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
            .addConverterFactory(ResponseConverterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 使用支持RxJava2的适配器
            .build()
            .create(Api::class.java)
    }

    /**
     * Returns whichever client is current. A caller that keeps the result keeps using the old
     * client after `switchBaseUrl`.
     */
    fun getApi(): Api {
        return api
    }

    fun getInterceptor(): RequestInterceptor {
        return interceptor
    }

    /**
     * Returns the field, not any URL passed to `switchBaseUrl`.
     */
    fun getBaseUrl(): String {
        return baseUrl
    }

    fun getAltBaseUrl(): String {
        return altBaseUrl
    }

    fun getTag(): String {
        return TAG
    }

    fun loadAreaList(
        observer: Observer<Any>
    ) {
        // The pattern repeated throughout: `subscribeOn(io)` sends the request off the main
        // thread, and `observeOn(main)` delivers `onNext`, `onError` and `onComplete` on the main
        // thread. The `Disposable` reaches only the observer's `onSubscribe`, so the observer is
        // the only place a request can be cancelled.
        api.getAreaList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }


    fun showTagList(
        observer: Observer<Any>
    ) {
        api.showTagList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun postInit(
        sex: Int,
        wantSex: Int,
        nickname: String,
        avatar: String,
        gender: String,
    ) {
        // The user id is read from `UserSession` when this call is made. The response goes to
        // `PostInitObserver`, and the caller gets neither a result nor a way to cancel.
        api.postInit(
            UserSession.getUserId(),
            sex,
            wantSex,
            nickname,
            avatar,
            gender
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(PostInitObserver())
    }

    fun loadRecGirlList(
        type: String,
        page: Int,
        limit: Int,
        area: String,
        tagCommon: String,
        observer: Observer<Any>
    ) {
        // `doOnError` comes before `observeOn`, so the URL6 error is logged on the io thread
        // before the error reaches the caller's `observer`. `loadHotGirlList` logs under the same
        // key.
        api.loadRecGirlList(
            type,
            UserSession.getUserId(),
            page,
            limit,
            area,
            tagCommon
        )
            .subscribeOn(Schedulers.io())
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL6, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun loadHotGirlList(
        observer: Observer<Any>
    ) {
        // Shares the URL6 error key with `loadRecGirlList`, so entries logged under that key do
        // not show which of the two lists failed.
        api.loadHotGirlList()
            .subscribeOn(Schedulers.io())
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL6, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun loadFeedList(areaId: Int, page: Int, observer: Observer<Any>) {
        // Unlike the list loaders above, this call logs nothing on failure; errors go only to
        // `observer`.
        api.feedList(UserSession.getUserId(), areaId, page).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun fetchConfig(observer: Observer<Any>) {
        // `SystemUtil.getSystemInfo()` is evaluated on the calling thread when this method runs,
        // not later on the io thread.
        api.fetchConfig(SystemUtil.getSystemInfo())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    // A JVM name apart from the getter of the lazy `disposables`, which has the same signature.
    @JvmName("disposableContainer")
    fun getDisposables(): CompositeDisposable {
        return disposables
    }

    fun clearDisposables() {
        // `clear()` disposes the subscriptions it holds but leaves the container usable for later
        // additions. The guard skips the call only if some other code has disposed the container
        // for good.
        if (!getDisposables().isDisposed) {
            getDisposables().clear()
        }
    }

    fun loadCoinLog(page: Int, limit: Int, observer: Observer<Any>) {
        // Paging values are passed through unchanged, with no range check here.
        api.coinLog(UserSession.getUserId(), page, limit).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun updateNum(num: Int, type: String, consumeLogModel: ConsumeLogModel) {
        // Deducts coins: the literal "decrease" sets the direction, and the empty string fills a
        // fixed argument slot. The request is sent once, with no retry. `UpdateNumObserver`
        // receives the log model, amount and type to handle the result.
        api.updateNum(UserSession.getUserId(), num, CommonConfig.getInstance().getCoinScope(), "decrease", "", type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UpdateNumObserver(consumeLogModel, num, type))
    }

    fun updateNumWithAuthorId(num: Int, type: String, authorId: String, consumeLogModel: ConsumeLogModel) {
        // Same deduction as `updateNum` with `authorId` added. Its observer also receives the
        // author id.
        api.updateNumWithAuthorId(
            UserSession.getUserId(), num, CommonConfig.getInstance().getCoinScope(), "decrease", "", type, authorId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UpdateNumWithAuthorIdObserver(consumeLogModel, num, type, authorId))
    }

    fun updateNumWithAuthorIdInLive(
        num: Int,
        type: String,
        authorId: String,
        reason: String,
        callId: String,
        consumeLogModel: ConsumeLogModel,
        payUserId: String
    ) {
        // Built once per call from the user id and the current millisecond count (user "42" at
        // 1000 ms gives "42_1000"). Every resubscription from `retryWhen` sends this same order
        // number.
        val orderNo = "${UserSession.getUserId()}_${System.currentTimeMillis()}"
        val observable: Observable<CoinResponse> = api.updateNumWithAuthorIdInLive(
            UserSession.getUserId(), num, CommonConfig.getInstance().getCoinScope(),
            "decrease", "", type, reason, authorId, orderNo, callId, payUserId
        )
        (if (ConsumeTypes.getLiveType() == type) observable.retryWhen(RetryWithDelay(60, 60000)) else observable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UpdateNumInLiveObserver(consumeLogModel, num, type, authorId))
    }

    fun updateNumWithChatId(
        num: Int,
        type: String,
        chatId: Int,
        authorId: String,
        msgId: Long = -1L,
        consumeLogModel: ConsumeLogModel
    ) {
        // `msgId` defaults to -1L. Because `consumeLogModel` comes after it and has no default, a
        // caller that omits `msgId` must pass `consumeLogModel` by name.
        api.updateNumWithChatId(
            UserSession.getUserId(), num, CommonConfig.getInstance().getCoinScope(),
            "decrease", "", type, chatId, authorId, msgId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UpdateNumWithChatIdObserver(consumeLogModel, num, type, authorId))
    }

    fun getSignList(isOld: Boolean): Observable<SignModel> {
        // Returns a cold `Observable`: no request is sent until it is subscribed, and each
        // subscription sends a new one. The same holds for every method here that returns an
        // `Observable`.
        return api.getSignList(isOld)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun doSign(isOld: Boolean): Observable<SignInDoneModel> {
        return api.doSign(isOld)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun matchUser(gender: String, chosenArea: String): Observable<*> {
        // Errors are logged under URL10 on the io thread and then passed on to whoever subscribes.
        return api.matchUser(gender, chosenArea)
            .subscribeOn(Schedulers.io())
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL10, it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun swipeResult(girlId: String, action: String) {
        // Fire-and-forget. The empty error lambda swallows failures, which stops RxJava from
        // sending an unhandled error to `RxJavaPlugins.onError`, where the default handler crashes
        // the app.
        api.swipeResult(girlId, action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, {

            })
    }

    fun stopVideoCall(anotherId: String, callId: String, videoCallType: String, page: String, status: Int) {
        // Both outcomes are ignored. Thread handling comes from `RxSchedulers.ioToMain()` rather
        // than the explicit `subscribeOn`/`observeOn` pair.
        api.stopVideoCall(anotherId, callId, videoCallType, page, status)
            .compose(RxSchedulers.ioToMain())
            .subscribe({

            }, {

            })
    }

    fun getLatestMsg(type: Int, initType: Int, page: Int, msgId: Long, anotherId: String): Observable<*> {
        // `msgId` and `anotherId` are passed straight through. Failures are logged under URL4
        // before the subscriber sees them.
        return api.getLatestMsg(type, initType, page, msgId, anotherId)
            .subscribeOn(Schedulers.io())
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL4, it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchSpinGirls(areaId: Int, page: Int, observer: Observer<Any>) {
        // Sends "spin" as the list kind, and `areaId` comes from the caller.
        api.fetchGirls(areaId, page, "spin").subscribeOn(Schedulers.io())
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL7, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun fetchMatchGirls(page: Int, observer: Observer<Any>) {
        // Passes the literal 4 where `fetchSpinGirls` passes its `areaId`, and "match" as the list
        // kind. Both methods log under URL7.
        api.fetchGirls(4, page, "match").subscribeOn(Schedulers.io())
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL7, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun notifyGirl(girlUdid: String, enabled: Boolean, type: Int): Observable<*> {
        // Failures are logged under URL12 before they reach the subscriber.
        return api.notifyGirl(girlUdid, enabled, type)
            .subscribeOn(Schedulers.io())
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL12, it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun dislikeGirl(authorId: String): Observable<CommonResponse> {
        return api.dislikeGirl(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun likeGirl(authorId: String): Observable<CommonResponse> {
        return api.likeGirl(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun likeGirlSilently(authorId: String) {
        // Sends the same request as `likeGirl`, but `LikeGirlObserver` handles the response and
        // the caller gets nothing back.
        api.likeGirl(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LikeGirlObserver(authorId))
    }

    fun likeGirlWithObserver(authorId: String, observer: Observer<Any>) {
        // Same request again, with the response delivered to the caller's own observer.
        api.likeGirl(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun loadGirlGiftList(roomId: String, page: Int, limit: Int, observer: Observer<Any>) {
        // No error logging; failures reach only `observer`.
        api.loadGirlGiftList(roomId, page, limit).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun getILike(page: Int, pageSize: Int, observer: Observer<Any>) {
        api.getILike(page, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun getLikeMe(observer: Observer<Any>) {
        api.getLikeMe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun sendMsg(
        content: String, type: String,
        authorId: String,
        replyMsgId: String,
        replyMsgStr: String,
        feedbackNodeId: String = ""
    ): Observable<SendModel> {
        // `doOnNext` and `doOnError` come before `subscribeOn`/`observeOn`, so the RxBus post and
        // the URL5 log both run on the io thread, before the subscriber is called on the main
        // thread. Subscribing twice sends the message twice.
        return api.sendMsg(
            UserSession.getUserId(),
            authorId,
            type,
            content,
            replyMsgId,
            replyMsgStr,
            feedbackNodeId
        )
            .doOnNext {
                // Only a response with code 0 is broadcast as "UPDATE_MSG_LIST_ITEM". Responses
                // with any other code still reach the subscriber but are not broadcast.
                if (it.code == 0) {
                    RxBus.get().post("UPDATE_MSG_LIST_ITEM", it)
                }
            }
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL5, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun sendMsgFromVideoCall(
        content: String,
        type: String,
        authorId: String,
        enabled: Boolean,
        sourceChannel: String = ""
    ): Observable<*> {
        // Unlike `sendMsg`, a success here posts nothing to RxBus, and the response type is left
        // untyped (`Observable<*>`).
        return api.sendMsgFromVideoCall(UserSession.getUserId(), authorId, type, content, enabled, sourceChannel)
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL5, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun chatGirlInfo(
        girlUdid: String,
        type: Int,
        fromUserList: Boolean,
        loadLocalCache: Boolean,
        observer: Observer<Any>
    ) {
        // The cache read and the network request below both start from this call. Nothing here
        // orders them, so `observer.onNext` may receive the cached model before or after the
        // result passed through `ChatGirlInfoObserver`, or may not receive it at all if there is
        // no cache.
        MainThreadHandler.runInBackground {
            loadCachedVideoList(
                girlUdid, loadLocalCache, observer
            )
        }
        // `ChatGirlInfoObserver` wraps the caller's observer and also receives `girlUdid`.
        api.chatGirlInfo(girlUdid, type, fromUserList)
            .subscribeOn(Schedulers.io())
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL8, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ChatGirlInfoObserver(observer, girlUdid))
    }

    private fun loadCachedVideoList(girlUdid: String, loadLocalCache: Boolean, observer: Observer<Any>) {
        DebugLog.e(TAG, "start cacheJson")
        // Video lists are cached as JSON strings keyed by `girlUdid` in the storage named by
        // `AppDefaults.getVideoCacheName()`.
        val cacheList = ListStorage.getInstance(AppDefaults.getVideoCacheName())
        val cacheJson = cacheList.getString(girlUdid)
        // Nothing is delivered when `loadLocalCache` is false or when the stored string is null or
        // empty.
        if (loadLocalCache && (cacheJson?.isNotEmpty() == true)) {
            DebugLog.e(TAG, "cacheJson:$cacheJson")
            val videoListModel = GsonProvider.getGson()
                .fromJson(cacheJson, VideoListModel::class.java)
            videoListModel?.let {
                // The cached copy is delivered with `girlInfo.roomInfo` cleared, so the cached
                // path never supplies room info.
                it.girlInfo?.roomInfo = null
            }
            // The model is parsed on the background thread, but `onNext` is posted to the main
            // thread to match the thread the network path uses.
            MainThreadHandler.post { observer.onNext(videoListModel) }
        }
    }


    fun fetchVideoList(
        tabId: Int,
        page: Int,
        authorId: String,
        observer: Observer<Any>,
        videoId: String,
        videoFeedBack: Boolean
    ) {
        // `videoId` and `videoFeedBack` are passed through as given. Failures are logged under
        // URL9.
        api.fetchVideoList(tabId, page, authorId, videoId, videoFeedBack)
            .subscribeOn(Schedulers.io())
            .doOnError { CommonConfig.getInstance().logUrlError(CommonConfig.LogUrl.URL9, it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun purchase(
        content: String,
        sign: String,
        orderId: String,
        chatId: String,
        type: String,
        skuModel: SkuModel?,
        action: (Any?, Any?) -> Unit,
        isDynamicPayment: Boolean,
        goodsId: String,
        goodsShowPrice: String,
        goodsShowPriceCurrencyCode: String,
        subRenewPriceType: String,
    ) {
        // A null `skuModel` is sent as an empty SKU id. Otherwise the model's `id` is sent as a
        // string.
        val skuId = if (skuModel != null) skuModel.id.toString() else ""
        // `retryWhen(RetryWithDelay(360, 10000))` resubscribes after failures, sending the same
        // `orderId`, `sign` and `content` each time. `PurchaseObserver` receives the `action`
        // callback, the SKU model and the type to report the result.
        api.purchase(
            UserSession.getUserId(),
            content,
            sign,
            orderId,
            skuId,
            chatId,
            type,
            isDynamicPayment,
            goodsId,
            goodsShowPrice,
            goodsShowPriceCurrencyCode,
            subRenewPriceType
        ).retryWhen(RetryWithDelay(360, 10000))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PurchaseObserver(
                    action,
                    skuModel,
                    type
                )
            )
    }

    fun payOrder(map: Map<String, Any?>): Observable<CommonResponseT<PayOrderModel>> {
        // The map is sent as given. The server's `PayOrderModel` result arrives inside
        // `CommonResponseT`.
        return api.payOrder(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun purchaseWithAuthorId(
        content: String,
        sign: String,
        orderId: String,
        chatId: String,
        type: String,
        skuModel: SkuModel?,
        authorId: String,
        action: (Any?, Any?) -> Unit,
        isDynamicPayment: Boolean,
        goodsId: String,
        goodsShowPrice: String,
        goodsShowPriceCurrencyCode: String,
        subRenewPriceType: String
    ) {
        // Same as `purchase`, with `authorId` added, the same retry policy, and
        // `PurchaseWithAuthorIdObserver` handling the response.
        val skuId = if (skuModel != null) skuModel.id.toString() else ""
        api.purchaseWithAuthorId(
            UserSession.getUserId(),
            content,
            sign,
            orderId,
            skuId,
            chatId,
            type,
            authorId,
            isDynamicPayment,
            goodsId,
            goodsShowPrice,
            goodsShowPriceCurrencyCode,
            subRenewPriceType
        )
            .retryWhen(RetryWithDelay(360, 10000))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PurchaseWithAuthorIdObserver(
                    action,
                    skuModel,
                    type
                )
            )
    }

    fun refreshProducts(
        observer: Observer<Any>
    ) {
        // Errors and results go only to `observer`.
        api.refreshProducts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun rateAuthor(
        girlId: String,
        rating: Float,
        action: String,
        rateRoomId: String?,
        videoCallType: String,
        tags: ArrayList<Int>
    ) {
        // Joins the tag ids with commas: [3, 7] becomes "3,7", and an empty list becomes "".
        val builder = StringBuilder()
        tags.forEach {
            builder.append(it.toString()).append(",")
        }
        if (builder.isNotEmpty()) {
            // Removes only the comma after the last id, and only when at least one tag was added.
            builder.deleteCharAt(builder.length - 1)//删除多余的逗号
        }
        // `rating.toString()` gives Kotlin's float form, so 4.5f is sent as "4.5" and 4f as "4.0".
        // `rateRoomId` may be null and is passed through.
        api.rateAuthor(
            girlId,
            rating.toString(),
            action,
            rateRoomId,
            videoCallType,
            builder.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RateAuthorObserver())
    }

    fun blockAuthor(authorId: String, authorType: String, action: String) {
        // `action` is sent to the server and also handed to `BlockObserver` with `authorId`, so
        // the observer can tell which operation its response belongs to.
        api.block(authorId, authorType, action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BlockObserver(action, authorId))
    }

    fun reportAuthor(
        authorId: String,
        reason: String,
        reportType: String?,
        scene: String,
        reportContent: String
    ) {
        // `reportType` may be null and is passed through. `ReportAuthorObserver` handles the
        // response and the caller gets nothing back.
        api.reportAuthor(
            authorId,
            reason,
            reportType,
            scene,
            reportContent
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportAuthorObserver())
    }

    fun getRankList(tabType: String, rankType: String): Observable<RankListModel> {
        return api.getRankList(tabType, rankType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun removeRelation(girlUdid: String): Observable<CommonResponse> {
        return api.removeRelationById(girlUdid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getRelationList(userListType: Int, page: Int, limit: Int = 0): Observable<RelationList> {
        // `limit` defaults to 0 when the caller omits it.
        return api.getRelationList(userListType, page, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getGirlReceived(girlUdid: String, type: String): Observable<RankListModel> {
        return api.getGirlReceived(girlUdid, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun getWhatsapp(authorId: String, observer: Observer<Any>) {
        // Caller-supplied observer. No error logging here.
        api.getWhatsapp(authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun reportPlayStart(girlId: String, callType: String, status: Int?) {
        // `observeOn` comes before `subscribeOn` here, but the result is the same as elsewhere:
        // `subscribeOn` sets the thread the request runs on wherever it appears. Both outcomes are
        // ignored.
        api.playStart(girlId, callType, status)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({

            }, {

            })
    }


    fun unlockGirl(authorId: String, observer: Observer<Any>) {
        // The user id is added from `UserSession`.
        api.unlockGirl(UserSession.getUserId(), authorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun addMoment(squareSendBean: SquareSendBean, observer: Observer<Any> ) {
        // The bean is sent as a UTF-8 JSON body made with Gson. If `getGson()` returns null, the
        // body is an empty string.
        val requestBody = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            GsonProvider.getGson()?.toJson(squareSendBean) ?: ""
        )
        api.momentAdd(requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(observer)
    }

    fun addComment(squareSendComment: SquareSendComment, observer: Observer<Any> ) {
        // Same JSON body construction as `addMoment`, sent to the comment endpoint.
        val requestBody = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            GsonProvider.getGson()?.toJson(squareSendComment) ?: ""
        )
        api.commentAdd(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun addSpecial(observer: Observer<Any>, isAnonymous: Boolean = false) {
        // `isAnonymous` defaults to false.
        api.addSpecial(UserSession.getUserId(), isAnonymous)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun addPhone(phone: String) {
        // Both the result and any failure are discarded.
        api.addPhone(phone)
            .compose(RxSchedulers.ioToMain())
            .subscribe({

            }, {

            })
    }

    fun getFreeCoins(phone: String, code: String, callback: ApiCallback) {
        // `callback` is subscribed directly, so it receives the main-thread result or error.
        api.getFreeCoins(phone, code).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(callback)
    }

    fun requestCode(phone: String, callback: ApiCallback) {
        // The same callback pattern as `getFreeCoins`.
        api.requestCode(phone).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(callback)
    }

    fun loginOrRegister(userName: String, password: String, oriUdid: String, isAd: Boolean,
                        callback: ApiCallback
    ) {
        // Credentials and `isAd` are passed through unchanged to the login endpoint.
        api.loginOrRegister(userName, password, oriUdid, isAd).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(callback)
    }


    fun fetchTagList(returnDataAction: (ArrayList<Any>?) -> Unit) {
        // Once a list is cached, it is returned at once, on the caller's thread, and no further
        // request is made. Nothing in this object resets the cache, so it lasts as long as the
        // process.
        cachedTagList?.apply {
            returnDataAction(this)
            return
        }
        // Two calls made before the first response arrives each send a request, and the later
        // response overwrites the cache.
        api.tagList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // A null `itemList` leaves the cache null, so the next call requests again.
                cachedTagList = it.itemList
                returnDataAction(cachedTagList)
            }, {
                // On failure the callback still runs, with whatever is cached at that moment. This
                // is normally null, since a cached list would have returned early.
                returnDataAction(cachedTagList)
            })
    }


    fun addTimesByRate(num: Int, orderId: String, type: String, chatProductId: String) {
        // Credits the account: the literal "increase" is the opposite direction from the
        // deductions above.
        api.addTimesByRate(
            UserSession.getUserId(),
            num,
            CommonConfig.getInstance().getCoinScope(),
            "increase",
            orderId,
            type,
            chatProductId
        )
            .retry(5)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AddTimesByRateObserver(type))

    }

    fun reportPay(payType: String, authorId: String, chatProductId: String) {
        val currentTime = System.currentTimeMillis()
        // On the first call `lastPayTime` is 0, so the interval equals the current time and the
        // report is sent.
        val timeInterval = currentTime - lastPayTime
        // 间隔内只上报一次
        if (timeInterval > payReportIntervalMs) {
            // The time is recorded before the request, so a failed report still blocks the next
            // 3000 ms. With `lastPayTime` at 10000, a call at 12000 (interval 2000) is dropped,
            // and a call at 13500 (interval 3500) is sent and sets it to 13500. Dropped calls are
            // not queued.
            lastPayTime = currentTime
            api.reportPay(payType, chatProductId, authorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {
                    it.printStackTrace()
                })
        }
    }

    /**
     * The throttle window for `reportPay`, in milliseconds. The check is strictly greater, so an
     * interval of exactly 3000 is dropped.
     */
    private const val payReportIntervalMs = 3000L
    private var lastPayTime = 0L

    /**
     * 仅保留在内存中
     */
    private var cachedTagList: ArrayList<Any>? = null

    fun reportError(
        url: String, userId: String?, udid: String, desc: String, msg: String
    ) {
        // Does nothing while error reporting is disabled in `CommonConfig`.
        if (CommonConfig.getInstance().isErrorReportEnabled()) {
            api.reportError(
                udid,
                url,
                "$userId",
                desc,
                msg
            ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({

                }, {

                })

        }
    }

    /**
     * The same endpoint as `reportError`, but it takes a numeric user id: 42L is sent as "42" and
     * null as "null".
     */
    fun reportErrorLog(
        url: String, userId: Long?, udid: String, desc: String, msg: String
    ) {
        if (CommonConfig.getInstance().isErrorReportEnabled()) {
            api.reportError(
                udid,
                url,
                "$userId",
                desc,
                msg
            ).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({

                }, {

                })
        }
    }

    // 获取分期详情
    private var cachedSubstepDetail: SubstepDetail? = null
    /**
     * Starts at 0 and is written only when a fetch is recorded, as described below.
     */
    private var lastSubstepFetchTime: Long = 0
    /**
     * 180000 ms (three minutes) serves two purposes: it is how long a cached result counts as
     * fresh, and it is the window within which an upcoming claim time blocks recording the fetch.
     */
    private const val FETCH_SUBSTEP_INTERVAL = 180000L

    /**
     * `claimTimes` affects only the network request. A cached result is returned whatever
     * `claimTimes` is passed, because the cache is not keyed by it.
     */
    fun fetchSubstepDetail(claimTimes: Int,
        resultCallback: (SubstepDetail?) -> Unit
    ) {
        val timeSinceLastFetch = System.currentTimeMillis() - lastSubstepFetchTime
        cachedSubstepDetail?.apply {
            // With a fetch recorded at T, a call at T+120000 gets the cached value at once, on the
            // caller's thread. A call at T+200000 goes to the network.
            if (timeSinceLastFetch <= FETCH_SUBSTEP_INTERVAL) {
                resultCallback(this)
                return
            }
        }

        api.installmentDetail(claimTimes)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == 0) {
                    it.data?.apply {
                        // 有天数即将可领取时不记录获取时间，下次重新请求
                        var shouldRecordFetchTime = true
                        // Any day whose `canClaimTime` falls within the next 180000 ms (for
                        // example, claimable in 60000 ms) prevents the fetch time from being
                        // updated. A null claim time counts as 0 and, like any time already past,
                        // is ignored.
                        dayList?.forEach { item ->
                            val timeUntilClaim =
                                (item.canClaimTime ?: 0L) - System.currentTimeMillis()
                            if (timeUntilClaim <= FETCH_SUBSTEP_INTERVAL && timeUntilClaim > 0) {
                                shouldRecordFetchTime = false
                            }
                        }
                        // When the fetch time is not updated, it stays at its older value, so the
                        // next call is likely to see an elapsed time over the window and fetch
                        // again, even though the new data is cached below.
                        if (shouldRecordFetchTime) {
                            lastSubstepFetchTime = System.currentTimeMillis()
                        }
                        // The cache is replaced on every successful response, whether or not the
                        // fetch time was recorded.
                        cachedSubstepDetail = this
                        resultCallback(this)
                    }
                } else {
                    // For a non-zero code, only the server message is shown through
                    // `LeaveRoomLogger`. `resultCallback` is not called in this case, nor when
                    // data is null, nor on a network error, so a caller waiting on the callback
                    // gets no result.
                    it.msg?.apply {
                        LeaveRoomLogger.show(this)
                    }
                }
            }, {
            })
    }
}
