/*
 * Renders the seats of a multi-user party room as a grid and keeps each seat's Zego video in step
 * with its state. Each entry in data is one seat. Binding a seat in join state plays that user's
 * stream into the seat's TextureView, and binding the current user's seat in joinSuccess state
 * previews and publishes the local stream. Taking a seat runs through several steps in order: the
 * seat click, the apply pop, clickJoin (permissions and coin confirmation), join (the upJoinLive
 * request), then updateItem, which rewrites the seat and triggers the rebind that starts
 * publishing. The release flag is shared state: stopPullPush sets it and stops every stream, and
 * while it is set, join, updateItem and autoClickJoin do nothing until resetPullPush clears it.
 * Room messages and sound-level callbacks reach visible holders through recyclerView; a seat that
 * is off screen only has its data changed, and the next bind draws it.
 */
package com.example.other.liveroom.adapter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.PopuWindows.PopuWindowsHint
import com.example.cache.ImageLoader
import com.example.config.AppContextHolder
import com.example.config.CoinFormatter
import com.example.config.CommonConfig
import com.example.config.DebugLog
import com.example.config.DeviceIdProvider
import com.example.config.DimensUtil
import com.example.config.GameIconHelper
import com.example.config.GameIconUrl
import com.example.config.R
import com.example.config.SystemUtil
import com.example.config.ToastUtil
import com.example.config.ZegoEngineHolder
import com.example.config.clickWithTrigger
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.SensorsLogger
import com.example.config.log.umeng.log.TrackLogger
import com.example.config.model.Girl
import com.example.config.model.liveroom.IMLiveRoomData
import com.example.config.model.liveroom.JoinPartyResult
import com.example.config.model.liveroom.JoinUserInfo
import com.example.config.model.liveroom.LiveMessage
import com.example.config.model.liveroom.UserInfo
import com.example.config.view.AvatarFrameView
import com.example.config.view.CircleTransform
import com.example.config.view.svgaframe.BaseSvgaRecyclerAdapter
import com.example.config.view.svgaframe.SvgaFrameHolder
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.dialog.ContributionRankDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import constant.BlurAction
import constant.JoinStatus
import constant.MediaStatus
import constant.MessageShowType
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.chat.ChatRepository
import org.json.JSONException
import org.json.JSONObject
import app.revenue.LogKeys
import tracking.RoomType
import tracking.UserSession

class MultJoinAdapter : BaseSvgaRecyclerAdapter<RecyclerView.ViewHolder>() {
    val TAG: String = MultJoinAdapter::class.java.simpleName

    /**
     * Seat list in adapter order. A seat's index field is its room seat number, and updateItem,
     * audioControls, videoControls and openCloseCamera use it to match incoming data; the list
     * position is used only for the RecyclerView and svgaMap.
     */
    var data: ArrayList<JoinUserInfo> = ArrayList()

    /**
     * Every streamId that onBindViewHolder has started playing is added here once. stopPullPush
     * stops each of them and then empties the list.
     */
    var pullStreamIdList: ArrayList<String> = ArrayList()

    /**
     * Room id passed to the play calls; when it is null, CommonConfig's Zego room id is used
     * instead.
     */
    var zegoMultRoomId: String?=null

    var seatNum=6

    /**
     * Set by stopPullPush and cleared by resetPullPush. While it is true, join, updateItem and
     * autoClickJoin return without doing anything, so no seat change can restart streams.
     */
    var release = false

    /**
     * Live id sent with upJoinLive, downJoinLive and partyBlur, and passed to
     * ContributionRankDialog.
     */
    var multRoomLiveId = 0

    /**
     * Needed for the apply and tips pops, the permission request and the contribution dialog.
     * While it is null, tapping an empty seat shows nothing and clickJoin returns at once.
     */
    var activity: FragmentActivity?=null

    /**
     * Chooses the item height in onBindViewHolder: 120dp when true, 180dp otherwise.
     */
    var smallHeight=false

    /**
     * Last upJoinLive response, whatever its code; stopPush sets it back to null.
     */
    var joinPartyResult:JoinPartyResult? = null

    /**
     * Only the upJoinLive subscription is added here, so the owner can dispose it. The partyBlur
     * and downJoinLive requests are not tracked.
     */
    var compositeDisposable: CompositeDisposable? = null

    var clickListener: ClickListener? = null

    /**
     * Per-minute seat cost. clickJoin asks for confirmation only when this is above zero and the
     * user's coins exceed it. For example, 100 coins with a cost of 10 shows the pop, and a cost
     * of 0 joins directly.
     */
    var coinsPerConnMin = 0

    /**
     * Sound-level threshold for the wave animation. A level must be strictly above 2 to show it,
     * so exactly 2 hides it.
     */
    val SoundMin=2

    /**
     * Chooses the room type (game or party) reported in the stay-seat tracking event in
     * updateItem.
     */
    var isGame = false

    /**
     * Undoes stopPullPush. It clears release and rebuilds each seat's joinStatus from hasHost and
     * udid: the current user's occupied seat becomes joinSuccess, another user's occupied seat
     * becomes join, and an empty seat becomes unJoin. The full rebind then lets onBindViewHolder
     * start playing and publishing again.
     */
    fun resetPullPush() {
        release = false
        data.forEach {
            if (it.hasHost == true){
                if (it.udid == DeviceIdProvider.getUdid()){
                    it.joinStatus = JoinStatus.joinSuccess()
                } else {
                    it.joinStatus = JoinStatus.join()
                }
            } else {
                it.joinStatus = JoinStatus.unJoin()
            }
        }
        releaseCommon()
        notifyDataSetChanged()
    }

    /**
     * Holds the views of one item_join seat. For the svga frame base class it exposes play_icon as
     * the avatar frame view and has no left avatar.
     */
    inner class JoinHolder(itemView: View) : RecyclerView.ViewHolder(itemView),SvgaFrameHolder{
        val rootView = itemView

        override fun getAvatarView(): AvatarFrameView {
            return play_icon
        }

        override fun getLeftAvatarView(): AvatarFrameView?=null

        /**
         * Render target for the ZegoCanvas in both branches: a remote play when the seat is in
         * join state, the local preview when it is joinSuccess.
         */
        val textureView = itemView.findViewById<TextureView>(R.id.live_stream_camera)

        /**
         * Avatar with its animated frame, shown in place of video when cameraStatus is close.
         */
        val play_icon = itemView.findViewById<AvatarFrameView>(R.id.play_icon)

        val connect_status_tv = itemView.findViewById<TextView>(R.id.connect_status_tv)

        val join_iv = itemView.findViewById<ImageView>(R.id.join_iv)

        val join_desc_tv = itemView.findViewById<TextView>(R.id.join_desc_tv)

        val call_iv = itemView.findViewById<ImageView>(R.id.call_iv)

        val disconnect_mike_iv = itemView.findViewById<ImageView>(R.id.disconnect_mike_iv)

        val private_msg_iv = itemView.findViewById<ImageView>(R.id.private_msg_iv)

        val gift_box = itemView.findViewById<ImageView>(R.id.gift_box)

        /**
         * Blur overlay; only openCloseCamera shows or hides it.
         */
        val close_camera_blur_layer_iv = itemView.findViewById<ImageView>(R.id.close_camera_blur_layer_iv)

        val iv_mic_off = itemView.findViewById<ImageView>(R.id.iv_mic_off)

        val tv_username = itemView.findViewById<TextView>(R.id.tv_username)

        val tv_seat_num = itemView.findViewById<TextView>(R.id.tv_seat_num)

        val iv_host = itemView.findViewById<ImageView>(R.id.iv_host)

        val iv_coin = itemView.findViewById<ImageView>(R.id.iv_coin)

        val tv_coin = itemView.findViewById<TextView>(R.id.tv_coin)

        val cl_coin = itemView.findViewById<ConstraintLayout>(R.id.cl_coin)

        val iv_game = itemView.findViewById<ImageView>(R.id.iv_game)

        val tv_game = itemView.findViewById<TextView>(R.id.tv_game)

        val cl_game = itemView.findViewById<ConstraintLayout>(R.id.cl_game)

        val lav_sound_wave = itemView.findViewById<LottieAnimationView>(R.id.lav_sound_wave)

        /**
         * Shown when cameraStatus is set to a value that is neither open nor close.
         */
        val iv_disable_camera = itemView.findViewById<ImageView>(R.id.iv_disable_camera)

    }

    /**
     * Callbacks to the screen that owns the adapter. onJoinFailed gets the upJoinLive result
     * whenever its code is negative.
     */
    interface ClickListener{
        fun onSeatUserClick(users: JoinUserInfo)
        fun onJoinFailed(joinPartyResult: JoinPartyResult)
        fun onUserClick(userInfo: UserInfo)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Keeps recyclerView so the partial-update methods can find visible holders and the pops have
     * an anchor. Before the adapter is attached, those lookups give null and only seat data
     * changes.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as JoinHolder

        // Each seat is the screen width divided by the grid's span count; a layout manager that is
        // not a grid counts as 3 spans. For example, 1080 px over 3 spans gives 360 px per seat.
        val spanCount =  (recyclerView?.layoutManager as? GridLayoutManager)?.spanCount ?: 3

        holder.rootView.layoutParams.width = CommonConfig.getInstance().getScreenWidth()/spanCount

        if (smallHeight){
            holder.rootView.layoutParams.height = DimensUtil.dp2px(120f)
        } else {
            holder.rootView.layoutParams.height = DimensUtil.dp2px(180f)
        }

        // Only this seat object is captured by the click handlers below, so what they act on is
        // the seat as it stands when tapped, not when bound.
        val join = data[position]

        DebugLog.e(TAG,"position:${position} joinStatus:${join.joinStatus}")

        // Three cases on tap. An empty seat (unJoin) opens the apply pop, unless the current user
        // already holds a seat. A seat with another udid whose user flag is false is passed to
        // onUserClick as a new UserInfo. Any other occupied seat is passed to onSeatUserClick.
        holder.rootView.clickWithTrigger {
            if (JoinStatus.unJoin() == join.joinStatus){
                // The current user may hold only one seat at a time
                data.forEach {
                    if ( it.hasHost == true &&  it.udid == DeviceIdProvider.getUdid()){
                        ToastUtil.show(R.string.party_already_mic)
                        return@clickWithTrigger
                    }
                }
                // The pop hands back the chosen camera status. It is stored on the seat before
                // clickJoin, so join sends it with upJoinLive.
                activity?.let { activity ->
                    val popu = PopuWindowsHint.showApplyPartySeatPop(activity){join_camera ->
                        join.cameraStatus = join_camera
                        clickJoin(join,position)
                    }
                    // Any exception from showing the pop is printed and swallowed so the tap
                    // cannot crash the room.
                    try {
                        val anchor = recyclerView
                        if (anchor != null && popu != null) popu.show(anchor, activity, "showApplyPartySeatPop")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if(join.udid!= DeviceIdProvider.getUdid() && !join.user){
                val userInfo = UserInfo()
                userInfo.udid = join.udid
                userInfo.nickname = join.nickname
                userInfo.age = join.age
                userInfo.avatar = join.avatar
                userInfo.gender = join.gender

                clickListener?.onUserClick(userInfo)
            } else if (join.hasHost == true){
                clickListener?.onSeatUserClick(join)
            }
        }


        holder.tv_username?.let {
            it.clickWithTrigger {
                clickListener?.onSeatUserClick(join)
            }
        }

        // The host badge replaces the seat number for a pk message type or seat index 1. Otherwise
        // the number shown is the index, or position+1 when the index is null; index null at
        // position 2 shows "3".
        if (join.messageShowType == MessageShowType.bePk() || join.index?.toInt() == 1){
            holder.iv_host?.visibility = View.VISIBLE
            holder.tv_seat_num?.visibility = View.GONE
        } else {
            holder.iv_host?.visibility = View.GONE
            holder.tv_seat_num?.visibility = View.VISIBLE
            holder.tv_seat_num?.text = (join.index?.toInt()?:(position + 1)).toString()
        }

        if (join.hasHost == true){

            holder.tv_seat_num?.let {
                it.setTextColor(
                    ContextCompat.getColor(
                        it.context,
                        R.color.party_seat_num_full
                    )
                )
            }

            updateGameView(holder, join)

            holder.cl_coin?.visibility = View.VISIBLE
            holder.cl_coin?.let {
                it.clickWithTrigger {
                    activity?.let { activity ->
                        val contributionRankDialog = ContributionRankDialog.newInstance(join,multRoomLiveId)
                        contributionRankDialog.show(activity.supportFragmentManager,"contributionRankDialog")
                    }
                }
            }

            // A null microphoneStatus counts as on here; only a set value other than open shows
            // the muted icon.
            if (join.microphoneStatus != null && join.microphoneStatus != MediaStatus.open()){
                holder.iv_mic_off?.visibility = View.VISIBLE
            } else{
                holder.iv_mic_off?.visibility = View.GONE
            }

            // Camera cases for an occupied seat: close shows the avatar and starts its frame; any
            // other set non-open value shows the disabled-camera icon and stops the frame; open or
            // null hides both and stops the frame.
            if (join.cameraStatus != null && join.cameraStatus != MediaStatus.open()){
                if (join.cameraStatus == MediaStatus.close()){
                    holder.play_icon?.visibility = View.VISIBLE
                    holder.iv_disable_camera?.visibility = View.GONE

                    showAvatarFrame(join, position, holder.play_icon)
                } else {
                    holder.play_icon?.visibility = View.GONE
                    holder.iv_disable_camera?.visibility = View.VISIBLE

                    stopAvatarAnim(join, position, holder.play_icon)
                }
            } else {
                holder.play_icon?.visibility = View.GONE
                holder.iv_disable_camera?.visibility = View.GONE

                stopAvatarAnim(join, position, holder.play_icon)
            }
        } else {
            // Empty seat: every user-specific view is hidden and the frame animation for this
            // position is released.
            holder.cl_game?.visibility = View.GONE
            holder.iv_disable_camera?.visibility = View.GONE
            holder.play_icon?.visibility = View.GONE

            stopAvatarAnim(join, position, holder.play_icon)

            holder.iv_mic_off?.visibility = View.GONE
            holder.tv_username?.visibility = View.GONE
            holder.tv_seat_num?.let {
                it.setTextColor(
                    ContextCompat.getColor(
                        it.context,
                        R.color.party_seat_num_empty
                    )
                )
            }
            holder.cl_coin?.visibility = View.GONE
            holder.iv_mic_off?.visibility =View.GONE
        }

        // Coins and avatar are set for every seat, occupied or not, so a recycled holder never
        // keeps another seat's values.
        updateReceivedCoins(holder,join.receivedCoins)

        ImageLoader.getInstance().loadAvatar(
            join.avatar,
            join.udid,
            null,
            holder.play_icon.avatarIv,
            RequestOptions()
                .transform(CircleTransform(AppContextHolder.context()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_icon_round),
            DrawableTransitionOptions.withCrossFade()
        )

        // A recycled holder may still show a wave from another seat. This hides it; the
        // sound-level callbacks switch it back on when needed.
        holder.run {
            closeSoundWave(join, this)
        }

        // Remote seat. Stopping before starting re-attaches the stream to this holder's
        // TextureView, which can differ from the previous bind after recycling.
        if (join.joinStatus == JoinStatus.join()){
            // Another user is on this seat: play his stream
            val canvas = ZegoCanvas(holder.textureView)
            canvas.viewMode = ZegoViewMode.ASPECT_FILL

            val streamId = join.streamId
            if (streamId != null){

                // Pull mode plays by stream id within the room. Otherwise the stream is played
                // from streamUrl, and only when that URL is set, though the stop call runs either
                // way.
                if (CommonConfig.getInstance().isZegoPullMode()){
                    ZegoEngineHolder.stopPlayingStream(streamId)
                    ZegoEngineHolder.startPlayingStream(streamId,canvas,zegoMultRoomId ?:CommonConfig.getInstance().getZegoRoomId())
                } else {
                    val streamUrl = join.streamUrl

                    ZegoEngineHolder.stopPlayingStream(streamId)

                    streamUrl?.let{
                        ZegoEngineHolder.startPlayingStreamByUrl(streamId,canvas,it,zegoMultRoomId ?:CommonConfig.getInstance().getZegoRoomId())
                    }
                }


                // Each stream id is recorded once, however many times the seat is rebound, so
                // stopPullPush can stop it.
                if (!pullStreamIdList.contains(streamId)){
                    pullStreamIdList.add(streamId)
                }

            }

            holder.textureView?.visibility = View.VISIBLE

            holder.tv_username?.text = join.nickname

            holder.tv_username?.visibility = View.VISIBLE

            holder.join_iv?.visibility = View.GONE
            holder.join_desc_tv?.visibility = View.GONE
            holder.connect_status_tv?.visibility = View.GONE

            // These run last because they set the texture, avatar and mute icons again from camera
            // and microphone status, overriding the plain visibility set above.
            updateVideoControlsLayout(join,holder)

            updateAudioControlsLayout(join,holder)
        } else if (join.joinStatus == JoinStatus.joinSuccess()){
            // The current user is on this seat: preview and publish the local stream
            val canvas = ZegoCanvas(holder.textureView)
            canvas.viewMode = ZegoViewMode.ASPECT_FILL

            // The preview is restarted on the new canvas with video unmuted.
            // updateVideoControlsLayout below mutes video again if the seat's camera is not open.
            ZegoEngineHolder.stopPreview()

            ZegoEngineHolder.mutePublishVideo(false)

            ZegoEngineHolder.startPreview(canvas)

            join.streamId?.let { streamId ->
                val streamUrl = join.streamUrl

                // Publishing is stopped and then started with the same stream id, so a rebind
                // restarts the publish instead of adding a second one. The CDN address is added
                // only when streamUrl is set.
                ZegoEngineHolder.stopPublishingStream(streamId,streamUrl?: "")

                ZegoEngineHolder.startPublishingStream(streamId)

                streamUrl?.let {
                    ZegoEngineHolder.addPublishCdnUrl(streamId,it)
                }
            }

            holder.textureView?.visibility = View.VISIBLE

            holder.tv_username?.text = join.nickname

            holder.tv_username?.visibility = View.VISIBLE

            holder.connect_status_tv?.visibility = View.GONE

            holder.join_iv?.visibility = View.GONE
            holder.join_desc_tv?.visibility = View.GONE

            updateVideoControlsLayout(join,holder)

            updateAudioControlsLayout(join,holder)
        } else if (join.joinStatus == JoinStatus.connecting()){
            holder.textureView?.visibility = View.GONE
            holder.tv_username?.text = join.nickname
            holder.tv_username?.visibility = View.VISIBLE
            holder.connect_status_tv?.text = "Connecting"
            holder.connect_status_tv?.visibility = View.VISIBLE
            holder.join_iv?.visibility = View.GONE
            holder.join_desc_tv?.visibility = View.GONE
        } else{
            // Any other status, including unJoin, shows the join icon as an empty seat.
            holder.textureView?.visibility = View.GONE
            holder.tv_username?.text = join.nickname
            holder.tv_username?.visibility = View.GONE
            holder.connect_status_tv?.visibility = View.GONE
            holder.join_iv?.visibility = View.VISIBLE
            holder.join_desc_tv?.visibility = View.GONE
        }
    }

    /**
     * Delegates to the base class's releaseCommon.
     */
    override fun release() {
        releaseCommon()
    }

    /**
     * Requests the live permissions first; a denial shows the permission tip, and errors from the
     * request are ignored. Once granted, the seat is taken either directly or after the user
     * confirms the per-minute coin cost.
     */
    private fun clickJoin(join: JoinUserInfo, position: Int) {
        val currentActivity = activity ?: return
        val rxPermissions = RxPermissions(currentActivity)
        rxPermissions.request(*SystemUtil.getLivePermissions())
            .subscribe({ granted ->
                if (granted) {
                    val userCoins = CommonConfig.getInstance().getCoins()
                    // Confirm the per-minute coin cost before taking the seat
                    if (userCoins > coinsPerConnMin && coinsPerConnMin > 0) {
                        // pop_tips18 is filled with the cost per minute. The first callback
                        // (cancel) does nothing, and the second calls join.
                        val content =
                            AppContextHolder.context().resources.getString(R.string.pop_tips18,coinsPerConnMin.toString())

                        val popu =
                            activity?.let { activity ->
                                PopuWindowsHint.showTipsPop(
                                    activity,
                                    content,
                                    {

                                    },
                                    {
                                        join(join, position)
                                    },
                                    false,
                                    true,
                                    null,
                                    AppContextHolder.context().resources.getString(R.string.cancel)
                                )
                            }
                        try {
                            val anchor = recyclerView
                            if (anchor != null && popu != null) popu.show(anchor, activity, "MultJoinAdapter clickJoin")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        join(join, position)
                    }
                } else {
                    SystemUtil.showPermissionTip(currentActivity)
                }
            }
            ) { throwable ->  }
    }

    /**
     * Sends upJoinLive for the seat unless release is set, the current user's udid is already on
     * any seat, or the seat has no index. On code 0, each returned seat whose index matches the
     * requested one goes to updateItem. A negative code goes to onJoinFailed; a positive non-zero
     * code and network errors change nothing.
     */
    private fun join(join: JoinUserInfo, position: Int) {
        DebugLog.e(TAG, "join position:$position")
        if (release) return
        val contains = data.find { it.udid == DeviceIdProvider.getUdid() }
        if (contains != null) return
        DebugLog.e(TAG, "notifyItemChanged position:$position")

        if (null == join.index) return
        val index = join.index?.toInt()

        ChatRepository.getApi().upJoinLive(
            multRoomLiveId,
            index ?: 0,join.cameraStatus
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Stored before the code is checked, so it also holds failed results.
                joinPartyResult = it
                if (it?.code == 0) {
                    it.data?.let {
                        it.forEach { info ->
                            if (info.index?.toInt() == index)
                                updateItem(
                                    info
                                )
                        }
                    }
                } else if (it!=null && it.code < 0){
                    clickListener?.onJoinFailed(it)
                }
            }, {

            }, {

            },
                {
                    // The onSubscribe callback adds the subscription to compositeDisposable, so
                    // the owner can dispose the request.
                    compositeDisposable?.add(it)
                })
    }

    /**
     * Applies server data to every seat with the same index. The fields copied without a check are
     * overwritten even with null, while the three media and message statuses change only when the
     * new value is set, so a partial update keeps the current ones. The new state then decides how
     * the seat is shown: current user seated, another user seated, current user left, or seat
     * empty.
     */
    fun updateItem(joinUserInfoPara: JoinUserInfo?) {
        if (release || joinUserInfoPara == null) return
        data.forEachIndexed { position, info ->
            if (info.index == joinUserInfoPara.index) {
                // The old streamId and udid are captured before they are overwritten, because a
                // seat that becomes empty must stop the stream that was playing there, not the new
                // one, and only the old udid tells whether it was the current user's seat.
                val streamId = info.streamId
                val udid = info.udid
                info.udid = joinUserInfoPara.udid
                info.nickname = joinUserInfoPara.nickname
                info.age = joinUserInfoPara.age
                info.country = joinUserInfoPara.country
                info.avatar = joinUserInfoPara.avatar
                info.gender = joinUserInfoPara.gender
                info.streamId = joinUserInfoPara.streamId
                info.hasHost = joinUserInfoPara.hasHost
                info.showType = joinUserInfoPara.showType
                info.messageShowType = joinUserInfoPara.messageShowType
                info.vip = joinUserInfoPara.vip
                info.buyUser = joinUserInfoPara.buyUser
                info.streamUrl = joinUserInfoPara.streamUrl
                info.blurScreen = joinUserInfoPara.blurScreen
                info.avatarFrameOutfitId = joinUserInfoPara.avatarFrameOutfitId
                if (joinUserInfoPara.cameraStatus != null) {
                    info.cameraStatus = joinUserInfoPara.cameraStatus
                }
                if (joinUserInfoPara.microphoneStatus != null) {
                    info.microphoneStatus = joinUserInfoPara.microphoneStatus
                }
                if (joinUserInfoPara.messageStatus != null) {
                    info.messageStatus = joinUserInfoPara.messageStatus
                }
                info.deviceId = joinUserInfoPara.deviceId
                info.user = joinUserInfoPara.user
                // Current user seated: the seat becomes joinSuccess and its start time is recorded
                // for the stay event. A full rebind is needed so onBindViewHolder starts the
                // preview and publish on this seat.
                if (info.hasHost == true) {
                    if (info.udid == DeviceIdProvider.getUdid()) {
                        info.joinStatus = JoinStatus.joinSuccess()
                        info.seatStartTime = System.currentTimeMillis()
                        CommonConfig.getInstance().setOnPartySeat(true)
                        releaseCommon()
                        notifyDataSetChanged()
                    } else {
                        // Another user seated: only this item is rebound, which starts playing
                        // their stream.
                        info.joinStatus = JoinStatus.join()
                        notifyItemChanged(position)
                    }
                } else if (udid == DeviceIdProvider.getUdid()) {
                    // The current user left the seat: stop publishing his old stream and report
                    // the stay time
                    info.streamId = streamId
                    // isRequestApi is false, so downJoinLive is not sent from here. stopPush still
                    // clears udid, sets unJoin and rebinds all seats.
                    stopPush(info, position, false)
                    val jsonObject = JSONObject()
                    try {
                        // The author fields come from the first seat in data.
                        jsonObject.put(LogKeys.authorId(), data[0].udid ?: "")
                        jsonObject.put(LogKeys.authorCountry(), data[0].country ?: "")
                        // Whole seconds on the seat, or 0 if the start time was never recorded.
                        // For example, a start at 1,000,000 ms and a leave at 1,065,500 ms gives
                        // 65.
                        val stayDuration = if (info.seatStartTime != 0L) {
                            (System.currentTimeMillis() - info.seatStartTime) / 1000
                        } else {
                            0L
                        }
                        jsonObject.put(LogKeys.stayDuration(), stayDuration)
                        jsonObject.put(LogKeys.roomType(), if (isGame) RoomType.game() else RoomType.party())
                        SensorsLogger.getInstance().track(SensorsLogSender.Events.stay_Seat_party, jsonObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // Empty seat that was another user's: the stream that played there before the
                    // update is stopped.
                    info.joinStatus = JoinStatus.unJoin()
                    streamId?.let {
                        ZegoEngineHolder.stopPlayingStream(it)
                    }
                    notifyItemChanged(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return JoinHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_join, parent,false))
    }


    /**
     * Sends the blur action for a seat; the result and any error are ignored. The seat's views
     * change only when openCloseCamera receives the matching room message.
     */
    fun sendOpenCloseRequest(index: Int, action:String) {
        ChatRepository.getApi().partyBlur(
            multRoomLiveId, index, action
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({

            }, { error ->

            })
    }

    /**
     * With a positive outfit id, the frame for this position is reused from svgaMap when cached,
     * otherwise it is requested through setFrameFromServer with the map. An outfit id that is
     * null, zero or negative resets the frame view.
     */
    private fun showAvatarFrame(user: JoinUserInfo?, position: Int, avatarFrameView: AvatarFrameView?) {
        user?.avatarFrameOutfitId?.let { outfitId ->
            if (outfitId > 0) {
                val item = svgaMap[position]
                if (item == null) {
                    avatarFrameView?.setFrameFromServer(outfitId, position, svgaMap)
                } else {
                    avatarFrameView?.frameView?.setVideoItem(item)
                    avatarFrameView?.frameView?.startAnimation()
                }
            } else {
                avatarFrameView?.reset()
            }
        } ?: avatarFrameView?.reset()
    }

    /**
     * Only seats with a positive outfit id hold a frame: its cached entry for this position is
     * cleared and the animation released. Other seats are left as they are.
     */
    private fun stopAvatarAnim(user: JoinUserInfo?, position: Int, avatarFrameView: AvatarFrameView?) {
        val outfitId = user?.avatarFrameOutfitId
        if (outfitId != null && outfitId > 0) {
            svgaMap[position] = null
            avatarFrameView?.releaseAnim()
        }
    }

    private fun toAuthor(joinUserInfo: JoinUserInfo?) {
        if (joinUserInfo == null || joinUserInfo.udid.isNullOrEmpty()) return
        val bundle = Bundle()
        val girl = joinUserInfo.udid?.let { udid ->
            val girl = Girl(udid, joinUserInfo.nickname ?: "")
            girl.udid = udid
            girl.avatar = joinUserInfo.avatar
            girl.age = joinUserInfo.age
            girl.gender = joinUserInfo.gender ?: "female"
            girl.authorId = udid
            girl
        }
        bundle.putString(AuthorFragment.AuthorArgs.authorIdKey(), joinUserInfo.udid)
        bundle.putString(AuthorFragment.AuthorArgs.udidKey(), joinUserInfo.udid)
        bundle.putString(AuthorFragment.AuthorArgs.avatarKey(), joinUserInfo.avatar)
        bundle.putString(AuthorFragment.AuthorArgs.nicknameKey(), joinUserInfo.nickname)
        bundle.putString(AuthorFragment.AuthorArgs.fromKey(), "chatGirl")
        bundle.putSerializable(AuthorFragment.AuthorArgs.girlKey(), girl)
        activity?.let { context ->
            TrackLogger.setFromPage(UserSession.roomPage())
            TrackLogger.setFromAction(UserSession.seatAction())
            TrackLogger.setClickPage(UserSession.roomPage())
            TrackLogger.setCurrentPage(UserSession.roomPage())
            TrackLogger.setClickAction(UserSession.seatAction())
            val intent = Intent(context, AuthorDetailActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Any status other than open, including null, shows the muted icon. Only the current user's
     * seat also mutes the local microphone, so remote seats change just the icon.
     */
    private fun updateAudioControlsLayout(joinUserInfo: JoinUserInfo, holder: JoinHolder?) {
        var micOff = false
        if (joinUserInfo.microphoneStatus == MediaStatus.open()) {
            holder?.iv_mic_off?.visibility = View.GONE
        } else {
            holder?.iv_mic_off?.visibility = View.VISIBLE
            micOff = true
        }
        if (joinUserInfo.joinStatus == JoinStatus.joinSuccess()) {
            ZegoEngineHolder.muteMicrophone(micOff)
        }
    }

    private fun updateGameView(holder: JoinHolder?, bean: JoinUserInfo?) {
        // With game info, the icon is loaded by game type with a per-type fallback icon, and the
        // reward shows with a "+" prefix, using 0 when it is null. Without game info the game
        // block is hidden.
        if (bean?.chatGameInfo != null) {
            holder?.cl_game?.visibility = View.VISIBLE
            holder?.iv_game?.let { iv_game ->
                Glide.with(AppContextHolder.context())
                    .load(GameIconUrl(GameIconHelper.getIconUrl(bean?.chatGameInfo?.gameType)))
                    .error(GameIconHelper.getErrorIcon(bean?.chatGameInfo?.gameType))
                    .into(iv_game)
            }
            holder?.tv_game?.let {
                it.text = "+" + CoinFormatter.format(bean?.chatGameInfo?.gameReward ?: 0)
            }
        } else {
            holder?.cl_game?.visibility = View.GONE
        }
    }

    /**
     * An open camera shows video and hides the wave, since the wave is used only for seats with no
     * video. close shows the avatar; any other value, including null, shows the disabled icon.
     * Only on the current user's seat is the published video muted whenever the camera is not
     * open.
     */
    private fun updateVideoControlsLayout(joinUserInfo: JoinUserInfo, holder: JoinHolder?) {
        var cameraOff = false
        if (joinUserInfo.cameraStatus == MediaStatus.open()) {
            holder?.textureView?.visibility = View.VISIBLE
            holder?.play_icon?.visibility = View.GONE
            holder?.iv_disable_camera?.visibility = View.GONE
            holder?.let { closeSoundWave(joinUserInfo, it) }
        } else {
            if (joinUserInfo.cameraStatus == MediaStatus.close()) {
                holder?.textureView?.visibility = View.GONE
                holder?.play_icon?.visibility = View.VISIBLE
                holder?.iv_disable_camera?.visibility = View.GONE
            } else {
                holder?.textureView?.visibility = View.GONE
                holder?.play_icon?.visibility = View.GONE
                holder?.iv_disable_camera?.visibility = View.VISIBLE
            }
            cameraOff = true
        }
        if (joinUserInfo.joinStatus == JoinStatus.joinSuccess()) {
            ZegoEngineHolder.mutePublishVideo(cameraOff)
        }
    }

    /**
     * Applies a microphone status from a room message to the occupied seat with that index. A null
     * toStatus is ignored. If the seat is off screen, holder is null and only the data changes.
     */
    fun audioControls(imLiveRoomData: IMLiveRoomData) {
        data.forEachIndexed { position, info ->
            if (info.index == imLiveRoomData.index && info.hasHost == true) {
                val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? JoinHolder
                imLiveRoomData.toStatus?.let {
                    info.microphoneStatus = it
                    updateAudioControlsLayout(info, holder)
                }
            }
        }
    }

    fun autoClickJoin(cameraStatus: String = MediaStatus.open()) {
        // Does nothing once release is set. Seats whose hasHost is null are not treated as free,
        // and the return ends the whole method after the first free seat.
        if (release) return
        // Take the first free seat
        data.forEachIndexed { position, info ->
            if (info.hasHost == false) {
                DebugLog.e(TAG, "autoClickJoin index$position")
                info.cameraStatus = cameraStatus
                clickJoin(info, position)
                return
            }
        }
    }

    /**
     * The local capture level applies only to the current user's joinSuccess seat. The wave shows
     * only when the camera is not open, the microphone is open and the level is above SoundMin.
     * For example, 2.0 hides it and 2.5 shows it.
     */
    fun capturedSoundLevelUpdate(soundLevel: Float) {
        DebugLog.e(TAG, "capturedSoundLevelUpdate soundLevel:$soundLevel")
        data.forEachIndexed { position, info ->
            if (info.joinStatus == JoinStatus.joinSuccess()) {
                val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? JoinHolder
                if (info.cameraStatus != MediaStatus.open() && info.microphoneStatus == MediaStatus.open()) {
                    if (soundLevel > SoundMin) {
                        holder?.let { showSoundWave(info, it) }
                    } else {
                        holder?.let { closeSoundWave(info, it) }
                    }
                } else {
                    holder?.let { closeSoundWave(info, it) }
                }
            }
        }
    }

    /**
     * Returns early when both the seat flag and the view already say hidden, so the frequent level
     * callbacks do not pause the animation again and again. Both are checked because a recycled
     * holder's view may disagree with the seat.
     */
    internal fun closeSoundWave(joinUserInfo: JoinUserInfo, holder: JoinHolder) {
        if (!joinUserInfo.isShowSoundWave && holder.lav_sound_wave?.visibility != View.VISIBLE) return
        joinUserInfo.isShowSoundWave = false
        holder.lav_sound_wave?.visibility = View.GONE
        holder.lav_sound_wave?.pauseAnimation()
    }

    /**
     * Skips when the wave is already showing. Only an occupied seat can show it.
     */
    internal fun showSoundWave(joinUserInfo: JoinUserInfo, holder: JoinHolder) {
        if (joinUserInfo.isShowSoundWave && holder.lav_sound_wave?.visibility != View.GONE) return
        if (joinUserInfo.hasHost == true) {
            joinUserInfo.isShowSoundWave = true
            holder.lav_sound_wave?.visibility = View.VISIBLE
            holder.lav_sound_wave?.playAnimation()
        }
    }

    /**
     * Applies a blur or unblur action from a room message to the seat with that index, whether or
     * not it is occupied. Any other action value changes nothing.
     */
    fun openCloseCamera(imLiveRoomData: IMLiveRoomData) {
        data.forEachIndexed { position, info ->
            if (info.index == imLiveRoomData.index) {
                val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? JoinHolder
                if (imLiveRoomData.action == BlurAction.blur()) {
                    info.blurScreen = true
                    holder?.close_camera_blur_layer_iv?.visibility = View.VISIBLE
                    holder?.connect_status_tv?.text = "User has blurred his screen."
                    holder?.connect_status_tv?.visibility = View.VISIBLE
                } else if (imLiveRoomData.action == BlurAction.unblur()) {
                    info.blurScreen = false
                    holder?.close_camera_blur_layer_iv?.visibility = View.GONE
                    holder?.connect_status_tv?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Levels are looked up by each remote seat's streamId. A missing entry or a null map counts as
     * 0, which hides the wave.
     */
    fun remoteSoundLevelUpdate(soundLevels: HashMap<String, Float>?) {
        data.forEachIndexed { position, info ->
            if (info.joinStatus == JoinStatus.join()) {
                val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? JoinHolder
                if (info.cameraStatus != MediaStatus.open() && info.microphoneStatus == MediaStatus.open()) {
                    val soundLevel = soundLevels?.get(info.streamId) ?: 0f
                    if (soundLevel > SoundMin) {
                        holder?.let { showSoundWave(info, it) }
                    } else {
                        holder?.let { closeSoundWave(info, it) }
                    }
                } else {
                    holder?.let { closeSoundWave(info, it) }
                }
            }
        }
    }

    /**
     * Sets release first, so no join or seat update can start a new stream while streams are
     * stopping. Remote seats become unJoin and their streams stop. The current user's seat goes
     * through stopPush, which also sends downJoinLive. Finally every recorded stream is stopped
     * again and the record is cleared.
     */
    fun stopPullPush() {
        release = true
        data.forEachIndexed { position, info ->
            if (info.joinStatus == JoinStatus.join()) {
                info.joinStatus = JoinStatus.unJoin()
                info.streamId?.let {
                    ZegoEngineHolder.stopPlayingStream(it)
                }
            } else if (info.joinStatus == JoinStatus.joinSuccess()) {
                stopPush(info, position)
            }
        }
        pullStreamIdList.forEach {
            ZegoEngineHolder.stopPlayingStream(it)
        }
        pullStreamIdList.clear()
    }

    /**
     * Finds the seat in joinSuccess state with the current user's udid (the last one if several
     * match) and stops it. Nothing happens if there is none.
     */
    fun stopPush() {
        var selfInfo: JoinUserInfo? = null
        var selfPosition = 0
        data.forEachIndexed { position, info ->
            if (info.joinStatus == JoinStatus.joinSuccess() && info.udid == DeviceIdProvider.getUdid()) {
                selfInfo = info
                selfPosition = position
            }
        }
        selfInfo?.let {
            stopPush(it, selfPosition)
        }
    }

    /**
     * Leaves the seat locally. It clears the on-seat flag, turns the camera off, resets both mute
     * states to unmuted, stops the preview and stops publishing (with an empty URL when none is
     * set). With isRequestApi it also tells the server through downJoinLive and ignores the
     * result. The seat then loses its udid, becomes unJoin, and all seats are rebound.
     */
    fun stopPush(bean: JoinUserInfo?, position: Int, isRequestApi: Boolean = true) {
        CommonConfig.getInstance().setOnPartySeat(false)
        ZegoEngineHolder.enableCamera(false)
        ZegoEngineHolder.mutePublishVideo(false)
        ZegoEngineHolder.muteMicrophone(false)
        ZegoEngineHolder.stopPreview()
        bean?.streamId?.let {
            ZegoEngineHolder.stopPublishingStream(it, bean?.streamUrl ?: "")
        }
        if (isRequestApi && bean != null) {
            bean.index?.let { index ->
                ChatRepository.getApi().downJoinLive(multRoomLiveId, index)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                    }, { error ->

                    })
            }
        }
        bean?.udid = null
        bean?.joinStatus = JoinStatus.unJoin()
        joinPartyResult = null
        releaseCommon()
        notifyDataSetChanged()
    }

    /**
     * Redraws the game block of a visible seat from the given bean; the bean is not stored into
     * data, so a later bind shows what data holds.
     */
    fun updateGameByPosition(position: Int, bean: JoinUserInfo) {
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? JoinHolder
        holder?.let {
            updateGameView(it, bean)
        }
    }

    internal fun updateReceivedCoins(holder: JoinHolder, receivedCoins: Int) {
        holder.tv_coin?.text = CoinFormatter.format(receivedCoins)
    }

    /**
     * Adds the gift value to every seat whose udid equals the receiver's udid; a missing gift
     * message adds 0. For example, 120 coins plus a 30 gift gives 150. Data is updated even when
     * the seat is off screen.
     */
    fun updateReceivedCoinsByMessage(liveMessage: LiveMessage) {
        data.forEachIndexed { position, info ->
            if (info.udid == liveMessage.receiverInfo?.udid) {
                val receivedCoins = info.receivedCoins + (liveMessage.giftMessage?.giftValues ?: 0)
                info.receivedCoins = receivedCoins
                updateReceivedCoinsByPosition(position, receivedCoins)
            }
        }
    }

    /**
     * Only a visible holder is redrawn; off-screen seats show their coins at the next bind.
     */
    fun updateReceivedCoinsByPosition(position: Int, receivedCoins: Int) {
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? JoinHolder
        holder?.let {
            updateReceivedCoins(it, receivedCoins)
        }
    }

    /**
     * Like audioControls, but for the camera, and it also keeps the frame in step: close starts
     * the avatar frame, and any other status stops it.
     */
    fun videoControls(imLiveRoomData: IMLiveRoomData) {
        data.forEachIndexed { position, info ->
            if (info.index == imLiveRoomData.index && info.hasHost == true) {
                val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? JoinHolder
                imLiveRoomData.toStatus?.let {
                    info.cameraStatus = it
                    updateVideoControlsLayout(info, holder)
                    if (info.cameraStatus == MediaStatus.close()) {
                        showAvatarFrame(info, position, holder?.play_icon)
                    } else {
                        stopAvatarAnim(info, position, holder?.play_icon)
                    }
                }
            }
        }
    }

    /**
     * These base-class hooks do nothing here; this adapter starts and stops frame animation
     * through showAvatarFrame and stopAvatarAnim.
     */
    override fun stopAnim() {
    }

    override fun resumeAndStartAnim(headerView: AvatarFrameView, position: Int){
    }

    override fun resumeAnim() {
    }
}
