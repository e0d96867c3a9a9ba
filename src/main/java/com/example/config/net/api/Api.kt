/*
 * Declares the backend as a Retrofit interface. Each method returns an RxJava Observable that
 * sends its request only when subscribed, so callers pick their threads with subscribeOn and
 * observeOn, as SignInDialogNew does. Paths are relative to the base url the Retrofit instance was
 * built with; requestUrl is the exception and takes a full url. A few writes skip forms: payOrder,
 * momentAdd and commentAdd send a body, and the account deletion calls post with none. The coin
 * update path is shared by five methods and the purchase path by two, and they differ only in the
 * form fields they send.
 */
package com.example.config.net.api

import com.example.config.model.ChatProducts
import com.example.config.model.CoinResponse
import com.example.config.model.CommonResponse
import com.example.config.model.CommonResponseT
import com.example.config.model.ConfigData
import com.example.config.model.DetailRequest
import com.example.config.model.GirlList
import com.example.config.model.PayOrderModel
import com.example.config.model.PurchaseDataModel
import com.example.config.model.RankListModel
import com.example.config.model.RelationList
import com.example.config.model.SendModel
import com.example.config.model.SignInDoneModel
import com.example.config.model.SignModel
import com.example.config.model.SubstepDetail
import com.example.config.model.TagListModel
import com.example.config.model.VideoListModel
import com.example.config.model.liveroom.JoinPartyResult
import io.reactivex.Observable
import lover.heart.date.sweet.sweetdate.deleteaccount.DeleteAccountData
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The app's backend. Reads are GET with query parameters, writes are form POSTs.
 */
interface Api {

    /**
     * Each map entry becomes its own query parameter, and Retrofit throws if the map or any of its
     * keys or values is null.
     */
    @GET("api/config")
    fun fetchConfig(@QueryMap systemInfo: Map<String, String>): Observable<ConfigData>

    /**
     * Typed Any, so the result is whatever the configured converter makes of the body, and callers
     * must check its type before they use it.
     */
    @GET("api/area/list")
    fun getAreaList(): Observable<Any>

    @GET("api/tag/show")
    fun showTagList(): Observable<Any>

    /**
     * Returns TagListModel, whose items are still untyped, so the typing stops at the outer list.
     */
    @GET("api/tag/list")
    fun tagList(): Observable<TagListModel>

    /**
     * sex and wantSex go as numbers and gender as a separate string; all six fields must be
     * non-null.
     */
    @FormUrlEncoded
    @POST("api/user/init")
    fun postInit(
        @Field("userId") userId: String,
        @Field("sex") sex: Int,
        @Field("wantSex") wantSex: Int,
        @Field("nickname") nickname: String,
        @Field("avatar") avatar: String,
        @Field("gender") gender: String
    ): Observable<CommonResponse>

    /**
     * Every query parameter is non-null, so an empty area or tagCommon is still sent as an empty
     * value rather than left out.
     */
    @GET("api/girl/recommend")
    fun loadRecGirlList(
        @Query("type") type: String,
        @Query("userId") userId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("area") area: String,
        @Query("tagCommon") tagCommon: String
    ): Observable<GirlList>

    @GET("api/girl/hot")
    fun loadHotGirlList(): Observable<GirlList>

    /**
     * Takes rating as a whole number, so a Float rating such as RateAfterRecommend.rating has to
     * be converted before this call.
     */
    @GET("api/girl/afterRating")
    fun getRecommendGirlAfterRating(@Query("uid") uid: String, @Query("rating") rating: Int): Observable<GirlList>

    /**
     * Filters by a numeric areaId, whereas loadRecGirlList takes its area as a string.
     */
    @GET("api/girl/list")
    fun fetchGirls(@Query("areaId") areaId: Int, @Query("page") page: Int, @Query("type") type: String): Observable<GirlList>

    @GET("api/feed/list")
    fun feedList(@Query("userId") userId: String, @Query("areaId") areaId: Int, @Query("page") page: Int): Observable<Any>

    @GET("api/coin/log")
    fun coinLog(@Query("userId") userId: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<Any>

    /**
     * This is the base coin change. The four methods below post to the same path and only add
     * fields, so renaming a shared field here means renaming it in all five.
     */
    @FormUrlEncoded
    @POST("api/coin/update")
    fun updateNum(
        @Field("userId") userId: String,
        @Field("num") num: Int,
        @Field("coinScope") coinScope: String,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String
    ): Observable<CoinResponse>

    /**
     * Sends the same fields as updateNum plus authorId.
     */
    @FormUrlEncoded
    @POST("api/coin/update")
    fun updateNumWithAuthorId(
        @Field("userId") userId: String,
        @Field("num") num: Int,
        @Field("coinScope") coinScope: String,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String,
        @Field("authorId") authorId: String
    ): Observable<CoinResponse>

    /**
     * Adds reason, authorId, orderNo, callId and payUserId on top of the updateNum fields.
     */
    @FormUrlEncoded
    @POST("api/coin/update")
    fun updateNumWithAuthorIdInLive(
        @Field("userId") userId: String,
        @Field("num") num: Int,
        @Field("coinScope") coinScope: String,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String,
        @Field("reason") reason: String,
        @Field("authorId") authorId: String,
        @Field("orderNo") orderNo: String,
        @Field("callId") callId: String,
        @Field("payUserId") payUserId: String
    ): Observable<CoinResponse>

    /**
     * chatId is an Int and msgId a Long here, and both go into the form as decimal text.
     */
    @FormUrlEncoded
    @POST("api/coin/update")
    fun updateNumWithChatId(
        @Field("userId") userId: String,
        @Field("num") num: Int,
        @Field("coinScope") coinScope: String,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String,
        @Field("chatId") chatId: Int,
        @Field("authorId") authorId: String,
        @Field("msgId") msgId: Long
    ): Observable<CoinResponse>

    /**
     * Posts to the coin update path with the updateNum fields plus chatProductId.
     */
    @FormUrlEncoded
    @POST("api/coin/update")
    fun addTimesByRate(
        @Field("userId") userId: String,
        @Field("num") num: Int,
        @Field("coinScope") coinScope: String,
        @Field("action") action: String,
        @Field("orderId") orderId: String,
        @Field("type") type: String,
        @Field("chatProductId") chatProductId: String
    ): Observable<CoinResponse>

    @GET("api/sign/list")
    fun getSignList(@Query("isOld") isOld: Boolean): Observable<SignModel>

    /**
     * isOld is sent as the text true or false; SignInDialogNew passes
     * CommonConfig.isSignFirstTime() as its value.
     */
    @FormUrlEncoded
    @POST("api/sign/do")
    fun doSign(@Field("isOld") isOld: Boolean): Observable<SignInDoneModel>

    /**
     * The days come wrapped in CommonResponseT, so callers have to unwrap that before they reach
     * SubstepDetail.dayList.
     */
    @GET("api/installment/detail")
    fun installmentDetail(@Query("claimTimes") claimTimes: Int): Observable<CommonResponseT<SubstepDetail>>

    @FormUrlEncoded
    @POST("api/match/user")
    fun matchUser(@Field("gender") gender: String, @Field("chosenArea") chosenArea: String): Observable<Any>

    @FormUrlEncoded
    @POST("api/match/live")
    fun matchLive(@Field("action") action: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("api/match/swipe")
    fun swipeResult(@Field("girlId") girlId: String, @Field("action") action: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("api/call/stop")
    fun stopVideoCall(
        @Field("anotherId") anotherId: String,
        @Field("callId") callId: String,
        @Field("videoCallType") videoCallType: String,
        @Field("page") page: String,
        @Field("status") status: Int
    ): Observable<CommonResponse>

    /**
     * status is nullable, and Retrofit leaves a null form field out of the body entirely instead
     * of sending an empty value.
     */
    @FormUrlEncoded
    @POST("api/call/playStart")
    fun playStart(
        @Field("girlId") girlId: String,
        @Field("callType") callType: String,
        @Field("status") status: Int?
    ): Observable<CommonResponse>

    /**
     * msgId is a Long query value here, whereas sendMsg takes replyMsgId as a String.
     */
    @GET("api/msg/latest")
    fun getLatestMsg(
        @Query("type") type: Int,
        @Query("initType") initType: Int,
        @Query("page") page: Int,
        @Query("msgId") msgId: Long,
        @Query("anotherId") anotherId: String
    ): Observable<Any>

    /**
     * All seven fields are non-null, so even a message that is not a reply must pass strings for
     * replyMsgId, replyMsgStr and feedbackNodeId.
     */
    @FormUrlEncoded
    @POST("api/msg/send")
    fun sendMsg(
        @Field("userId") userId: String,
        @Field("authorId") authorId: String,
        @Field("type") type: String,
        @Field("content") content: String,
        @Field("replyMsgId") replyMsgId: String,
        @Field("replyMsgStr") replyMsgStr: String,
        @Field("feedbackNodeId") feedbackNodeId: String
    ): Observable<SendModel>

    @FormUrlEncoded
    @POST("api/msg/sendFromVideoCall")
    fun sendMsgFromVideoCall(
        @Field("userId") userId: String,
        @Field("authorId") authorId: String,
        @Field("type") type: String,
        @Field("content") content: String,
        @Field("enabled") enabled: Boolean,
        @Field("sourceChannel") sourceChannel: String
    ): Observable<SendModel>

    @FormUrlEncoded
    @POST("api/girl/notify")
    fun notifyGirl(
        @Field("girlUdid") girlUdid: String,
        @Field("enabled") enabled: Boolean,
        @Field("type") type: Int
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("api/girl/like")
    fun likeGirl(@Field("authorId") authorId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("api/girl/dislike")
    fun dislikeGirl(@Field("authorId") authorId: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("api/girl/unlock")
    fun unlockGirl(@Field("userId") userId: String, @Field("authorId") authorId: String): Observable<CommonResponse>

    /**
     * The reply is read as VideoListModel, with the room details nested under girlInfo.
     */
    @GET("api/girl/info")
    fun chatGirlInfo(
        @Query("girlUdid") girlUdid: String,
        @Query("type") type: Int,
        @Query("fromUserList") fromUserList: Boolean
    ): Observable<VideoListModel>

    @GET("api/girl/gifts")
    fun loadGirlGiftList(@Query("roomId") roomId: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<Any>

    /**
     * Shares RankListModel with getRankList, so each item is a nickname with a coin count that
     * defaults to 0.
     */
    @GET("api/girl/received")
    fun getGirlReceived(@Query("girlUdid") girlUdid: String, @Query("type") type: String): Observable<RankListModel>

    @GET("api/girl/whatsapp")
    fun getWhatsapp(@Query("authorId") authorId: String): Observable<Any>

    /**
     * Sends the page size under the key pageSize, not limit as getRelationList and coinLog do; the
     * query key must match what the server expects.
     */
    @GET("api/relation/iLike")
    fun getILike(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Observable<GirlList>

    @GET("api/relation/likeMe")
    fun getLikeMe(): Observable<Any>

    @GET("api/relation/list")
    fun getRelationList(
        @Query("userListType") userListType: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<RelationList>

    @FormUrlEncoded
    @POST("api/relation/remove")
    fun removeRelationById(@Field("girlUdid") girlUdid: String): Observable<CommonResponse>

    @GET("api/rank/list")
    fun getRankList(@Query("tabType") tabType: String, @Query("rankType") rankType: String): Observable<RankListModel>

    @GET("api/video/list")
    fun fetchVideoList(
        @Query("tabId") tabId: Int,
        @Query("page") page: Int,
        @Query("authorId") authorId: String,
        @Query("videoId") videoId: String,
        @Query("videoFeedBack") videoFeedBack: Boolean
    ): Observable<Any>

    /**
     * Retrofit URL-encodes the link as a query value, so callers pass it raw; encoding it
     * beforehand would encode it twice.
     */
    @GET("api/video/insDetail")
    fun getInsDetail(@Query("link") link: String): Observable<DetailRequest>

    /**
     * Probes a media url; the body is streamed, not read.
     */
    @Streaming
    @GET
    fun requestUrl(@Url url: String): Observable<ResponseBody>

    /**
     * isDynamicPayment is sent as true or false text, and the confirmed order comes back as
     * PurchaseDataModel inside CommonResponseT.
     */
    @FormUrlEncoded
    @POST("api/pay/purchase")
    fun purchase(
        @Field("userId") userId: String,
        @Field("content") content: String,
        @Field("sign") sign: String,
        @Field("orderId") orderId: String,
        @Field("skuId") skuId: String,
        @Field("chatId") chatId: String,
        @Field("type") type: String,
        @Field("isDynamicPayment") isDynamicPayment: Boolean,
        @Field("goodsId") goodsId: String,
        @Field("goodsShowPrice") goodsShowPrice: String,
        @Field("goodsShowPriceCurrencyCode") goodsShowPriceCurrencyCode: String,
        @Field("subRenewPriceType") subRenewPriceType: String
    ): Observable<CommonResponseT<PurchaseDataModel>>

    /**
     * Takes the same fields as purchase plus authorId, which sits between type and
     * isDynamicPayment; callers passing arguments by position must follow this order.
     */
    @FormUrlEncoded
    @POST("api/pay/purchase")
    fun purchaseWithAuthorId(
        @Field("userId") userId: String,
        @Field("content") content: String,
        @Field("sign") sign: String,
        @Field("orderId") orderId: String,
        @Field("skuId") skuId: String,
        @Field("chatId") chatId: String,
        @Field("type") type: String,
        @Field("authorId") authorId: String,
        @Field("isDynamicPayment") isDynamicPayment: Boolean,
        @Field("goodsId") goodsId: String,
        @Field("goodsShowPrice") goodsShowPrice: String,
        @Field("goodsShowPriceCurrencyCode") goodsShowPriceCurrencyCode: String,
        @Field("subRenewPriceType") subRenewPriceType: String
    ): Observable<CommonResponseT<PurchaseDataModel>>

    @POST("api/pay/order")
    fun payOrder(@Body map: Map<String, @JvmSuppressWildcards Any?>): Observable<CommonResponseT<PayOrderModel>>

    @GET("api/pay/products")
    fun refreshProducts(): Observable<ChatProducts>

    @FormUrlEncoded
    @POST("api/pay/report")
    fun reportPay(
        @Field("payType") payType: String,
        @Field("chatProductId") chatProductId: String,
        @Field("authorId") authorId: String
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("api/special/add")
    fun addSpecial(@Field("userId") userId: String, @Field("isAnonymous") isAnonymous: Boolean): Observable<Any>

    /**
     * rating goes as a string, and a null rateRoomId is left out of the form instead of being sent
     * empty.
     */
    @FormUrlEncoded
    @POST("api/author/rate")
    fun rateAuthor(
        @Field("girlId") girlId: String,
        @Field("rating") rating: String,
        @Field("action") action: String,
        @Field("rateRoomId") rateRoomId: String?,
        @Field("videoCallType") videoCallType: String,
        @Field("tags") tags: String
    ): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("api/author/block")
    fun block(
        @Field("authorId") authorId: String,
        @Field("authorType") authorType: String,
        @Field("action") action: String
    ): Observable<CommonResponse>

    /**
     * A null reportType is omitted from the form, just as rateAuthor omits a null rateRoomId.
     */
    @FormUrlEncoded
    @POST("api/author/report")
    fun reportAuthor(
        @Field("authorId") authorId: String,
        @Field("reason") reason: String,
        @Field("reportType") reportType: String?,
        @Field("scene") scene: String,
        @Field("reportContent") reportContent: String
    ): Observable<CommonResponse>

    /**
     * The caller builds the RequestBody, so its media type and content are sent unchanged;
     * commentAdd works the same way.
     */
    @POST("api/moment/add")
    fun momentAdd(@Body body: RequestBody): Observable<Any>

    @POST("api/moment/comment/add")
    fun commentAdd(@Body body: RequestBody): Observable<Any>

    @FormUrlEncoded
    @POST("api/user/phone")
    fun addPhone(@Field("phone") phone: String): Observable<CommonResponse>

    @FormUrlEncoded
    @POST("api/user/phone/code")
    fun requestCode(@Field("phone") phone: String): Observable<Any>

    /**
     * Posts the same phone field as requestCode together with a code, and the reply is untyped.
     */
    @FormUrlEncoded
    @POST("api/user/phone/freeCoins")
    fun getFreeCoins(@Field("phone") phone: String, @Field("code") code: String): Observable<Any>

    @GET("api/user/delete/state")
    fun deleteAccountState(): Observable<CommonResponseT<DeleteAccountData>>

    /**
     * This call and cancelDeleteAccount are POSTs without a body, so Retrofit sends an empty one;
     * all three deletion calls reply with DeleteAccountData inside CommonResponseT.
     */
    @POST("api/user/delete")
    fun deleteAccount(): Observable<CommonResponseT<DeleteAccountData>>

    @POST("api/user/delete/cancel")
    fun cancelDeleteAccount(): Observable<CommonResponseT<DeleteAccountData>>

    /**
     * The form key is user_name with an underscore, unlike the camelCase keys elsewhere; the
     * Kotlin parameter name has no effect on it.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    fun loginOrRegister(
        @Field("user_name") userName: String,
        @Field("password") password: String,
        @Field("oriUdid") oriUdid: String,
        @Field("isAd") isAd: Boolean
    ): Observable<Any>

    @FormUrlEncoded
    @POST("api/log/error")
    fun reportError(
        @Field("udid") udid: String,
        @Field("url") url: String,
        @Field("userId") userId: String,
        @Field("desc") desc: String,
        @Field("msg") msg: String
    ): Observable<CommonResponse>

    /**
     * A null cameraStatus is omitted from the form, and the seats in the reply arrive as
     * JoinUserInfo items.
     */
    @FormUrlEncoded
    @POST("api/party/join")
    fun upJoinLive(
        @Field("liveId") liveId: Int,
        @Field("index") index: Int,
        @Field("cameraStatus") cameraStatus: String?
    ): Observable<JoinPartyResult>

    /**
     * Takes the same liveId and index pair as upJoinLive but replies with only a CommonResponse.
     */
    @FormUrlEncoded
    @POST("api/party/leave")
    fun downJoinLive(@Field("liveId") liveId: Int, @Field("index") index: Int): Observable<CommonResponse>

    /**
     * The seat is again identified by liveId and index, and action is sent as free text.
     */
    @FormUrlEncoded
    @POST("api/party/blur")
    fun partyBlur(
        @Field("liveId") liveId: Int,
        @Field("index") index: Int,
        @Field("action") action: String
    ): Observable<CommonResponse>
}
