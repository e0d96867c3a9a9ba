/*
 * Extends the GSY standard player so it plays from a list of fallback video urls and shows a cover
 * picked from a list of fallback cover urls. Each prepare plays playUrlList[playUrlIndex] and at
 * the same time sends an HTTP request to that url; a failed request or a player error goes through
 * onError to playNextUrl. playNextUrl reports the failed url and prepares the next one, or after
 * the last url returns to the first and shows the base error state. Glide cover loading walks
 * coverUrlList the same way, retrying the next entry 100 ms after each failure. Most UI-state
 * overrides keep the bars and start button hidden, and the thumb layout is hidden only when the
 * video surface updates.
 */
package com.example.cache

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.config.DebugLog
import com.example.config.GameIconUrl
import com.example.config.LeaveRoomLogger
import com.example.config.AppContextHolder
import com.example.config.DeviceIdProvider
import com.example.config.MainThreadHandler
import com.example.config.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

import app.chat.ChatRepository

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class NoLoadWithDoubleUrlVideo : StandardGSYVideoPlayer {
    private var parameter: String? = null
    private var pageName: String? = null
    /**
     * Error drawable kept with mDefaultRes so that cover retries and the fullscreen copy reuse the
     * same pair.
     */
    private var failedRes = 0
    internal var mDefaultRes = 0
    var mCoverImage: ImageView? = null
    var mCoverOriginUrl: String? = null
    /**
     * While false, changeUiToPlayingShow hides the bottom bar and start button again after the
     * base shows them; changeUiToNormal resets it to false.
     */
    protected var byStartedClick = false
    var videoExtendCallBack: VideoExtendCallBack? = null
    var videoId = 0L
    /**
     * Assigning a list restarts at its first entry and sets both mUrl and mOriginUrl to it; for
     * example, [A, B] gives index 0 and mUrl A.
     */
    var playUrlList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            playUrlIndex = 0
            mUrl = value[playUrlIndex]
            mOriginUrl = value[playUrlIndex]
        }

    var playUrlIndex = 0
    var coverUrlList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            // Reset so that the next loadCoverImage starts from entry 0 of the new list.
            coverUrlIndex = 0
        }
    var coverUrlIndex = 0
    /**
     * Url the latest probe was started for; onError and the probe's failure handler compare it
     * with mUrl to ignore results that belong to an earlier url.
     */
    var httpUrl = ""
    var has199 = false
    var hasError = false

    /**
     * Reads mUrl, which prepareVideo and playNextUrl keep equal to playUrlList[playUrlIndex].
     */
    val currentPlayUrl: String
        get() = mUrl

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setPageName(pageName: String) {
        this.pageName = pageName
    }

    fun setParameter(parameter: String) {
        this.parameter = parameter
    }

    /**
     * Moves playback to the next fallback url, or ends the attempt after the last one. Example
     * with [A, B]: a player error on A arrives as -193, A is reported, the index becomes 1 and B
     * is prepared. If B then fails, nothing is reported, the index goes back to 0 and the base
     * error UI shows with B's code.
     */
    private fun playNextUrl(what: Int, extra: Int) {
        DebugLog.log("onError121:", "" + what)
        // The last url is not reported here; only urls that still have a successor are logged as
        // resource errors.
        if (playUrlIndex < playUrlList.size) {
            if (playUrlIndex != (playUrlList.size - 1)) {
                reportResourceError(playUrlList[playUrlIndex], what)
            }
        }
        if (playUrlIndex < (playUrlList.size - 1)) {
            ++playUrlIndex
            mUrl = playUrlList[playUrlIndex]
            has199 = false
            hasError = false
            // Goes through prepareVideo, which starts both the player and a new probe for the new
            // url.
            startPreparing()
        } else {
            // The url and both flags reset too: a later start tries the whole list again, and
            // until then errors and probes of the failed urls no longer match mUrl.
            playUrlIndex = 0
            mUrl = playUrlList[playUrlIndex]
            has199 = false
            hasError = false
            super.onError(what, extra)
        }
    }

    /**
     * Requests the current url on an IO thread and handles the result on the main thread. Only a
     * failed request has an effect: it raises -199 through onError. A successful body is only
     * logged.
     */
    private fun probeUrl() {
        httpUrl = mUrl
        ChatRepository.getApi()
            .requestUrl(mUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    DebugLog.log("onError12:", "${e.localizedMessage}")
                    LeaveRoomLogger.d("check:"+e.localizedMessage)
                    // Ignores probes of a url that playback has already moved past, so a slow
                    // failure cannot skip the url now playing.
                    if (httpUrl == mUrl) {
                        raiseError(-199, -199)
                    }
                }

                override fun onComplete() {
                }

                override fun onNext(t: ResponseBody) {
                    DebugLog.log("onError12:", "${t.contentLength()}")
                    LeaveRoomLogger.d("check:Success"+t.contentLength())
                }

            })
    }

    /**
     * Sends a "resource" error log with the video id, the device id, the url and the numeric error
     * code as text.
     */
    private fun reportResourceError(url: String, error: Int) {
        ChatRepository.reportErrorLog(
            "resource",
            videoId,
            DeviceIdProvider.getUdid(),
            "$url",
            "$error"
        )
    }

    fun showPauseUi() {
        changeUiToPauseShow()
    }

    override fun changeUiToClear() {
        super.changeUiToClear()
    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
    }

    /**
     * The complete state shows no controls: the bottom bar, spinner and start button become
     * invisible and the bottom progress and top bar are removed.
     */
    override fun changeUiToCompleteShow() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }


    override fun changeUiToError() {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    /**
     * The idle state shows only the thumb; the start button is first made invisible and then GONE,
     * so it ends up GONE.
     */
    override fun changeUiToNormal() {
        DebugLog.log(TAG, "changeUiToNormal: ")
        byStartedClick = false
        setViewShowState(mThumbImageView, VISIBLE)
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    override fun changeUiToPauseClear() {
        super.changeUiToPauseClear()
    }

    /**
     * Pausing brings the thumb layout back; setViewShowState only lets VISIBLE through for it.
     */
    override fun changeUiToPauseShow() {
        setViewShowState(mThumbImageViewLayout, VISIBLE)
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    override fun changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear()
    }

    override fun changeUiToPlayingBufferingShow() {
        DebugLog.log(TAG, "changeUiToPlayingBufferingShow: ")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
    }

    /**
     * The base call sets up the playing controls; the lines after it hide parts of them again, so
     * they must stay after it.
     */
    override fun changeUiToPlayingShow() {
        DebugLog.log(TAG, "changeUiToPlayingShow: ")
        super.changeUiToPlayingShow()
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mBottomProgressBar, View.GONE)
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE)
            setViewShowState(mStartButton, View.INVISIBLE)
        }
    }

    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
    }

    override fun changeUiToPreparingShow() {
        DebugLog.log(TAG, "changeUiToPreparingShow: ")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    /**
     * Calls the base onError directly, so this error skips the url fallback in the override below.
     */
    fun triggerGenericError() {
        super.onError(32, 32)
    }

    /**
     * Goes through the overriding onError, so the code decides whether to fall back to the next
     * url.
     */
    fun raiseError(what: Int, extra: Int) {
        onError(what, extra)
    }

    /**
     * The layout must contain a view with id thumbImage, because init casts it to ImageView.
     */
    override fun getLayoutId(): Int {
        return R.layout.no_load_video_layout_cover
    }

    /**
     * The url argument is not used: the cover comes from coverUrlList[coverUrlIndex]. mCoverImage
     * must be set by init first, or the final into call throws.
     */
    fun loadCoverImage(url: String, defaultRes: Int, failedRes: Int) {
        // The cover is always taken from the cover list; an empty list loads an empty url
        var coverUrl = ""
        if (coverUrlList.isNotEmpty() && coverUrlIndex < coverUrlList.size) {
            coverUrl = coverUrlList[coverUrlIndex]
        }
        this.mDefaultRes = defaultRes
        this.failedRes = failedRes
        // frame(1000000) asks Glide for the video frame at 1,000,000 microseconds, which is one
        // second in, when the source is a video.
        Glide.with(AppContextHolder.context())
            .asDrawable().apply(
                RequestOptions().frame(1000000)
                    .centerInside()
                    .error(failedRes)
                    .placeholder(defaultRes)
            )
            .load(GameIconUrl(coverUrl))
            .skipMemoryCache(false)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failure reports the failed cover url, but only for a positive videoId, and
                    // then schedules the next entry. Once the index passes the end, no more loads
                    // are made.
                    if (coverUrlList.size > 0 && coverUrlIndex < coverUrlList.size) {
                        if (videoId > 0L) {
                            ChatRepository.reportErrorLog(
                                "resource",
                                videoId,
                                DeviceIdProvider.getUdid(),
                                "" + coverUrlList.get(coverUrlIndex),
                                e?.localizedMessage ?: ""
                            )
                        }
                        // Try the next cover url shortly after
                        MainThreadHandler.postDelayed({
                            // Incremented inside the posted block, so the 100 ms delay comes
                            // before the index advances. With two covers that both fail, the index
                            // goes 0 → 1 → 2 and the loads then stop.
                            coverUrlIndex++
                            if (coverUrlList.isNotEmpty() && coverUrlIndex < coverUrlList.size) {
                                loadCoverImage(
                                    coverUrlList[coverUrlIndex],
                                    mDefaultRes,
                                    this@NoLoadWithDoubleUrlVideo.failedRes
                                )
                            }
                        }, 100)
                    }
                    // Returning false lets Glide go on and show the failedRes error drawable.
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

    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    fun startPreparing() {
        prepareVideo()
    }

    override fun init(context: Context) {
        super.init(context)
        // The cover view becomes the base thumb view, so the base player's thumb handling acts on
        // the same ImageView that Glide loads into.
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        mThumbImageView = mCoverImage
        mThumbImageViewLayout?.let {
            // The thumb layout is shown only while nothing is playing: state -1, normal or error.
            if (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL
                || mCurrentState == CURRENT_STATE_ERROR
            ) {
                it.visibility = VISIBLE
            }
        }
    }

    fun prepareVideoBase() {
        super.prepareVideo()
    }

    /**
     * A paused player resumes in place; any other state prepares again from the current
     * playUrlIndex.
     */
    fun resumeOrPrepare() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            super.onVideoResume()
        } else {
            startPreparing()
        }
    }

    fun clickStart() {
        clickStartIcon()
    }

    override fun onClickUiToggle(e: MotionEvent?) {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    /**
     * Sorts errors by code. -192 marks the url failed and advances. -199 comes from a failed probe
     * and advances with -194. Any other code is a player error and counts only if the probe url
     * still matches mUrl; it then advances with -193.
     */
    override fun onError(what: Int, extra: Int) {
        DebugLog.log("onError12:", "$what")
        if (what == -192 && extra == -192) {
            hasError = true
            playNextUrl(what, extra)
        } else if (what == -199 && extra == -199) {
            if (!hasError) {
                has199 = true
                playNextUrl(-194, -194)
            }
        } else {
            // A player error that arrives after mUrl has changed belongs to an earlier url and is
            // dropped.
            if (httpUrl == mUrl) {
                if (has199) {
                    has199 = false
                    return
                } else {
                    if (!hasError) {
                        hasError = true
                        playNextUrl(-193, -193)
                    }
                }
            }
        }
    }

    /**
     * Hides the thumb layout by setting visibility directly, because setViewShowState refuses to
     * hide it, and then tells the callback that the cover is gone.
     */
    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
            videoExtendCallBack?.onCoverHidden()
        }
    }

    override fun onVideoPause() {
        DebugLog.log(TAG, "onVideoPause: ")
        super.onVideoPause()
    }

    /**
     * Resyncs mUrl with the list index before the base prepare, so that the player and the probe
     * both use the same url.
     */
    override fun prepareVideo() {
        DebugLog.log("url", "" + mUrl)
        if (playUrlList.isNotEmpty()) {
            if (playUrlList.size > playUrlIndex) {
                mUrl = playUrlList[playUrlIndex]
                LeaveRoomLogger.d("Nice"+playUrlIndex)
                DebugLog.log("video_url", mUrl)
                prepareVideoBase()
                probeUrl()
            } else {
                // An index past the end, or an empty list, goes straight to the base error and
                // skips the fallback.
                triggerGenericError()
            }
        } else {
            LeaveRoomLogger.d("no")
            triggerGenericError()
        }
    }

    override fun setViewShowState(view: View?, visibility: Int) {
        // The thumb layout is never hidden through this path
        if (view === mThumbImageViewLayout && visibility != VISIBLE) {
        } else {
            super.setViewShowState(view, visibility)
        }
    }

    override fun showSmallVideo(
        size: Point,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        val gsyBaseVideoPlayer = super.showSmallVideo(size, actionBar, statusBar)
        // The small window is assumed to be this same class. Its start button is hidden and then
        // set to null on that copy only.
        val noLoadWithDoubleUrlVideo: NoLoadWithDoubleUrlVideo =
            gsyBaseVideoPlayer as NoLoadWithDoubleUrlVideo
        noLoadWithDoubleUrlVideo.mStartButton.visibility = GONE
        noLoadWithDoubleUrlVideo.mStartButton = null
        return noLoadWithDoubleUrlVideo
    }

    override fun startAfterPrepared() {
        DebugLog.log(TAG, "startAfterPrepared: ")
        // Cleared before the base call, so a pause requested while preparing does not hold back
        // the start.
        mPauseBeforePrepared = false
        super.startAfterPrepared()
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    override fun startWindowFullscreen(
        context: Context,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        val gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar)
        // loadCoverImage on the copy reads the copy's own coverUrlList and coverUrlIndex, not this
        // player's.
        val fullscreenVideo: NoLoadWithDoubleUrlVideo = gsyBaseVideoPlayer as NoLoadWithDoubleUrlVideo
        // The fullscreen copy gets its own cover load, if mCoverOriginUrl was set before going
        // fullscreen.
        mCoverOriginUrl?.let { fullscreenVideo.loadCoverImage(it, mDefaultRes, failedRes) }
        return gsyBaseVideoPlayer
    }

    /**
     * Double tap is given an empty body, so it does nothing here.
     */
    override fun touchDoubleUp(e: MotionEvent) {}

    companion object {
        private const val TAG = "NOLoadVideo"
    }
}
