/*
 * Plays a video from an ordered list of addresses, moving to the next address when playback fails,
 * and loads covers from a second list in the same way. prepareVideo reads playUrlList at
 * playUrlIndex. onError sorts the player's error codes into cases and hands them to
 * retryWithNextUrl, which either advances the index and prepares again or, after the last address,
 * resets and passes the error to the base class. The has199 and hasError flags carry state between
 * successive onError calls, and failed addresses are reported through ChatRepository when videoId
 * is positive. Covers advance through coverUrlIndex from a Glide failure listener.
 */
package com.example.cache

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import app.chat.ChatRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.config.AppContextHolder
import com.example.config.DebugLog
import com.example.config.DeviceIdProvider
import com.example.config.GameIconUrl
import com.example.config.LeaveRoomLogger
import com.example.config.MainThreadHandler
import com.example.config.R
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * 作用:双url视频
 */
open class DoubleUrlVideo : SampleCoverVideo {

    /**
     * Position in playUrlList of the address being played; prepareVideo reads it, and
     * retryWithNextUrl advances it or puts it back to 0 after the last address.
     */
    var playUrlIndex = 0
    /**
     * Position in coverUrlList of the cover being loaded; only the cover failure listener advances
     * it.
     */
    var coverUrlIndex = 0
    /**
     * Set when a -199 error starts a switch; the next matching error then only clears it instead
     * of starting a second switch.
     */
    var has199 = false
    var hasError = false
    /**
     * Failure reports for both videos and covers are sent only when this is above 0.
     */
    var videoId: Long = 0
    /**
     * Assigning a list also points mUrl and mOriginUrl at its first address, or at an empty string
     * when the list is empty. playUrlIndex is left unchanged, so resetPlayUrlIndex is needed to
     * start from the first address again.
     */
    var playUrlList = arrayListOf<String>()
        set(value) {
            field = value
            if (value.isNotEmpty()) {
                mUrl = value[0] ?: ""
                mOriginUrl = value[0] ?: ""
            } else {
                mUrl = ""
                mOriginUrl = ""
            }
        }
    var coverUrlList = arrayListOf<String>()
    var httpUrl: String = ""
    /**
     * Index of the address that last prepared, or -1 before any has or when mUrl is not found in
     * the list.
     */
    var successIndex: Int = -1


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    fun resetPlayUrlIndex() {
        playUrlIndex = 0
    }

    /**
     * Example with three addresses: at index 0 the first is reported, the index becomes 1 and the
     * second is prepared. At index 2 nothing is reported or advanced, and the error reaches the
     * base class.
     */
    private fun retryWithNextUrl(what: Int, extra: Int) {
        DebugLog.log("onError111:", what.toString())
        // The last address is never reported here, so a list of one address reports nothing.
        if (playUrlIndex < playUrlList.size && playUrlIndex != playUrlList.size - 1) {
            reportUrlError(playUrlList[playUrlIndex], what)
        }
        if (playUrlIndex < playUrlList.size - 1) {
            playUrlIndex++
            mUrl = playUrlList[playUrlIndex]
            has199 = false
            hasError = false
            // prepareVideoNow goes through prepareVideo, which reads playUrlList[playUrlIndex]
            // again, so the new index decides what plays.
            prepareVideoNow()
            changeUiToPreparingShow()
            return
        }
        // Resetting the index and both flags first lets a later start try the whole list again
        // from its first address.
        playUrlIndex = 0
        has199 = false
        hasError = false
        // Calling the base onError directly skips this class's onError, so the error is not sorted
        // into another retry.
        super.onError(what, extra)
    }


    private fun reportUrlError(videoUrl : String ,err : Int){
        if (videoId <= 0){
            return
        }
        ChatRepository.reportErrorLog("resource",videoId,
            DeviceIdProvider.getUdid(),videoUrl + "",err.toString())
    }

    private fun setSuccessUrl(httpUrl: String) {
        // indexOf returns -1 when the prepared address is not in the list.
        successIndex = playUrlList.indexOf(httpUrl)
    }

    // The address that prepared is remembered in successIndex.
    override fun onPrepared() {
        super.onPrepared()
        setSuccessUrl(mUrl)
    }

    /**
     * The url argument is ignored; covers come from coverUrlList in order, and once coverUrlIndex
     * has passed the end nothing more is loaded.
     */
    override fun loadCover(url: String, defaultRes: Int, failedRes: Int) {
        //设置封面
        if (coverUrlList.isNotEmpty()) {
            if (coverUrlIndex >= coverUrlList.size){
                return
            }
            val imagePath = coverUrlList[coverUrlIndex]
            mDefaultRes = defaultRes
            mFailedRes = failedRes
            Glide
                .with(AppContextHolder.context())
                .asDrawable().apply(
                    RequestOptions()
                        .centerInside()
                        .error(failedRes)
                        .placeholder(defaultRes)
                )
                .load(GameIconUrl(imagePath))
                .skipMemoryCache(false)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(object : RequestListener<Drawable> {
                    // Each failure reports the failing address, moves coverUrlIndex on and loads
                    // the next cover 100 ms later. With two covers that both fail, the index ends
                    // at 2, and later calls return at the size check.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (videoId > 0 && coverUrlIndex < coverUrlList.size){
                            ChatRepository.reportErrorLog("resource",videoId,
                                DeviceIdProvider.getUdid(),coverUrlList[coverUrlIndex] + "",e?.localizedMessage ?: "")
                        }
                        coverUrlIndex++
                        // 还有下一个封面地址时延迟加载
                        if (coverUrlList.isNotEmpty() && coverUrlIndex < coverUrlList.size) {
                            val imgUrl = coverUrlList[coverUrlIndex]
                            MainThreadHandler.postDelayed({
                                loadCover(imgUrl, mDefaultRes, mFailedRes)
                            }, 100L)
                        }
                        // Returning false lets Glide go on and show the error drawable in the
                        // view.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(mCoverImage!!)
        }

    }

    override fun init(context: Context) {
        super.init(context)
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        mThumbImageView = mCoverImage
        // The thumbnail layout is shown while the player is idle, unset (-1) or in error, so the
        // cover is visible before playback.
        if (
            mCurrentState == CURRENT_STATE_NORMAL
            || mCurrentState == -1
            || mCurrentState == CURRENT_STATE_ERROR
        ) {
            if (mThumbImageViewLayout != null) {
                mThumbImageViewLayout.visibility = View.VISIBLE
            }
        }
        //超时设为8秒
        (gsyVideoManager as GSYVideoManager).setTimeOut(8000, true)
    }

    override fun prepareVideoNow() {
        prepareVideo()
    }



    /**
     * Apart from a last-address failure inside retryWithNextUrl, no branch here passes the error
     * to the base class.
     */
    override fun onError(what: Int, extra: Int) {
        DebugLog.log("onError11:", what.toString())
        // A -192 pair always switches address, whatever the flags hold.
        if (what == -192 && extra == -192) {
            //播放current url出错
            hasError = true
            retryWithNextUrl(what, extra)
            return
        }
        // A -199 pair switches only when hasError is not set, and it reports the old address with
        // code -194.
        if (what == -199 && extra == -199) {
            if (!hasError) {
                has199 = true
                //替换路线上报问题
                retryWithNextUrl(-194, -194)
            }
        } else {
            // Other errors act only when httpUrl equals the current address. The first one after a
            // -199 switch just clears has199; otherwise a switch with code -193 is made if
            // hasError is not already set.
            if (httpUrl == mUrl) {
                //当前地址出错，未出过错时切换下一个地址
                if (has199) {
                    has199 = false
                } else if (!hasError) {
                    hasError = true
                    retryWithNextUrl(-193, -193)
                }
            }
        }

    }

    override fun prepareVideoBase() {
        super.prepareVideoBase()
    }


    override fun onVideoPause() {
        super.onVideoPause()
    }

    /**
     * Plays the address at playUrlIndex; an empty list or an index past the end goes to
     * onPlayError.
     */
    override fun prepareVideo() {
        DebugLog.log("onError11",mUrl +"")
        if (playUrlList.isNotEmpty()) {
            if (playUrlList.size > playUrlIndex) {
                mUrl = playUrlList[playUrlIndex]
                LeaveRoomLogger.d("Nice" + playUrlIndex)
                DebugLog.log("video_url",mUrl)
                prepareVideoBase()
                return
            }
            onPlayError()
            return
        }
        LeaveRoomLogger.d("no")
        onPlayError()
    }


    /**
     * Starting goes straight to prepareVideo, so it continues from the current playUrlIndex rather
     * than from the first address.
     */
    override fun startPlayLogic() {
        prepareVideo()
    }

    override fun onPlayError() {
        // Code 101 goes to the base onError, bypassing the address switching in this class's
        // onError.
        super.onError(101, 101)
    }
}
