/*
 * A video view built on the GSY standard player that shows a cover image over the video and can
 * find its own video address from a link. When prepareVideo() runs with an empty mUrl, it asks
 * ChatRepository for the link's details on an IO thread, reads the video address from the reply on
 * the main thread, and only then runs the base player's prepare. A non-empty mUrl goes straight to
 * the base prepare. Each finished lookup is recorded per link in linkStates, which isLinkLoaded()
 * reads. The UI overrides keep the controls hidden until the user taps, and keep the cover up
 * until a surface update.
 */
package com.example.cache

import android.content.Context
import android.graphics.Point
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.chat.ChatRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.config.AppContextHolder
import com.example.config.DebugLog
import com.example.config.GameIconUrl
import com.example.config.LeaveRoomLogger
import com.example.config.R
import com.example.config.model.DetailRequest
import com.example.config.model.VideoDetailModel
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 带封面的播放器
 */
open class SampleCoverVideo : StandardGSYVideoPlayer {

    var loading: ProgressBar? = null


    /**
     * 用户是否点击切换过控件显示
     */
    protected var byStartedClick: Boolean = false


    /**
     * 封面 View
     */
    var mCoverImage: ImageView? = null


    /**
     * 封面URL
     */
    var mCoverOriginUrl: String? = null
    /**
     * Resource ids from the last loadCover() call. They are kept with mCoverOriginUrl so
     * startWindowFullscreen() can load the same cover, placeholder and error image into the
     * fullscreen copy.
     */
    internal var mDefaultRes = 0
    var mFailedRes = 0
    var pageName: String? = null
    /**
     * Used by prepareVideo() to look up the video address when mUrl is empty. A null link makes
     * that path report a play error, and makes isLinkLoaded() return true.
     */
    private var link: String? = null

    /**
     * 已请求过详情的链接
     */

    private var linkStates: ArrayMap<String, Boolean>? = ArrayMap<String, Boolean>()
    // The running detail lookup, disposed when the view is detached; mUrl then stays empty, so a
    // later prepare looks the link up again.
    private var detailDisposable: Disposable? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.video_layout_cover
    }

    override fun init(context: Context) {
        super.init(context)
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        loading = findViewById<View>(R.id.loading) as ProgressBar
        // The cover view also serves as the base player's thumbnail view, so the base class's
        // thumbnail handling acts on the same ImageView that loadCover() fills.
        mThumbImageView = mCoverImage
        // Visibility is set directly here because setViewShowState() in this class never hides the
        // cover layout. The layout is shown only for state -1, the normal state or the error
        // state.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.visibility = View.VISIBLE
        }
    }






    override fun setViewShowState(view: View?, visibility: Int) {
        // Any call through this method that would hide the cover layout is dropped. The cover can
        // then only be hidden by setting its visibility directly, as onSurfaceUpdated() does;
        // showing it still goes through.
        if (view === mThumbImageViewLayout && visibility != View.VISIBLE) {
            return
        }
        super.setViewShowState(view, visibility)
    }

    fun setLink(link: String?) {
        this.link = link
    }

    override fun showSmallVideo(size: Point, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // 下面这里替换成你自己的强制转化
        val sampleCoverVideo = super.showSmallVideo(size, actionBar, statusBar) as SampleCoverVideo
        // The small-window copy gets no start button: the button is hidden and then the copy's
        // reference to it is cleared.
        sampleCoverVideo.mStartButton.visibility = View.GONE
        // 小窗口也不需要
        sampleCoverVideo.mStartButton = null
        return sampleCoverVideo
    }

    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        //set thumb image
        val sampleVideo = super.startWindowFullscreen(context, actionBar, statusBar) as SampleCoverVideo
        // Only a cover loaded through loadCover() first is loaded into the copy.
        mCoverOriginUrl?.let { sampleVideo.loadCover(it, mDefaultRes, mFailedRes) }
        return sampleVideo
    }

    override fun startAfterPrepared() {
        DebugLog.info(TAG, "changeUiToNormal: ")
        // The flag is cleared before the base start runs, so the base start always sees it as
        // false.
        mPauseBeforePrepared = false
        super.startAfterPrepared()
        // After starting, the controls stay hidden until the user taps. Every UI state this class
        // sets makes the bottom progress bar GONE rather than INVISIBLE.
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
    }


    /**
     * 点击切换控件显示状态
     */
    override fun onClickUiToggle(e: MotionEvent?) {
        DebugLog.info(TAG, "onClickUiToggle: ")
        // In locked fullscreen a tap only reveals the lock button and leaves byStartedClick
        // unchanged, so the playing-state overrides keep hiding the controls.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, View.VISIBLE)
            return
        }
        // Records that the user asked for the controls. From then on, changeUiToPlayingShow() and
        // changeUiToPlayingBufferingShow() leave the bottom container and start button as the base
        // class set them, until changeUiToNormal() clears the flag.
        byStartedClick = true
        super.onClickUiToggle(e)
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    override fun changeUiToNormal() {
        DebugLog.info(TAG, "changeUiToNormal: ")
        super.changeUiToNormal()
        byStartedClick = false
        // Back in the normal state, the cover and its layout are shown again after the tap history
        // is reset.
        setViewShowState(mThumbImageView, View.VISIBLE)
        setViewShowState(mThumbImageViewLayout, View.VISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    override fun changeUiToPreparingShow() {
        DebugLog.info(TAG, "changeUiToNormal: ")
        super.changeUiToPreparingShow()

        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
    }

    override fun changeUiToPlayingShow() {
        DebugLog.info(TAG, "changeUiToNormal: ")
        super.changeUiToPlayingShow()

        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mBottomProgressBar, View.GONE)
        // Without a user tap, the base class's playing layout is overridden to hide the controls.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE)
            setViewShowState(mStartButton, View.INVISIBLE)
        }

    }

    override fun changeUiToPlayingBufferingShow() {
        DebugLog.info(TAG, "changeUiToNormal: ")
        super.changeUiToPlayingBufferingShow()
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)
        // Same rule as changeUiToPlayingShow(): while buffering, the controls stay hidden unless
        // the user has tapped.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE)
            setViewShowState(mStartButton, View.INVISIBLE)
        }
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    /**
     * Reports a playback failure through the base onError() path. prepareVideo() calls it when
     * there is no link, when the detail request fails, or when reading the reply throws.
     */
    open fun onPlayError() {
        super.onError(30, 30)
    }

    override fun onVideoResume(seek: Boolean) {
        DebugLog.info(TAG, "onVideoResume: ")
        super.onVideoResume(seek)
    }

    override fun onVideoPause() {
        DebugLog.info(TAG, "onVideoPause: ")
        super.onVideoPause()
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        // The cover is hidden when the surface updates. This must set visibility directly because
        // setViewShowState() refuses to hide this layout.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
        }
    }


    /**
     * Runs the base prepare with whatever mUrl holds, skipping the link lookup in this class's
     * prepareVideo().
     */
    fun prepareVideoDefault() {
        super.prepareVideo()
    }


    override fun prepareVideo() {
        DebugLog.info("url", "" + mUrl)
        // An empty mUrl means the address must come from the link. A null link fails at once;
        // otherwise the detail request runs on an IO thread and its result is handled on the main
        // thread, where mUrl and player state are changed.
        if (mUrl.isEmpty()) {
            LeaveRoomLogger.d("no")
            if (link == null) {
                onPlayError()
                return
            }
            ChatRepository.getApi().getInsDetail(link!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<DetailRequest> {
                override fun onSubscribe(d: Disposable) { detailDisposable = d }
                override fun onNext(detailRequest: DetailRequest) {
                    try {
                        // Only a reply whose shortcode_media is a video sets mUrl and mOriginUrl
                        // and starts the base prepare. A non-video reply plays nothing and reports
                        // no error, yet still marks the link loaded below.
                        if (detailRequest.graphql.shortcode_media != null) {
                            val media = detailRequest.graphql.shortcode_media as VideoDetailModel
                            if (media.isIs_video) {
                                mUrl = media.video_url
                                mOriginUrl = media.video_url
                                VideoCache.getInstance().preload(AppContextHolder.context(), mUrl, link, null, null)
                                prepareVideoBase()
                            }
                        }
                    } catch (e: Exception) {
                        DebugLog.error(TAG, "onNext: ", e)
                        onPlayError()
                    }
                    // This runs after both the success path and the caught-exception path, so any
                    // reply marks the link loaded. For example, a reply holding a photo leaves
                    // isLinkLoaded() true with mUrl still empty.
                    linkStates!![link!!] = true
                }

                override fun onError(e: Throwable) {
                    // A failed request also marks the link loaded, so isLinkLoaded() returns true
                    // without any URL being set; the play error is shown and a later prepare,
                    // with mUrl still empty, repeats the lookup.
                    linkStates!![link!!] = true
                    onPlayError()
                }

                override fun onComplete() {}
            })
            return
        }
        LeaveRoomLogger.d("Nice")
        DebugLog.info("video_url", mUrl)
        prepareVideoBase()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detailDisposable?.dispose()
    }


    /**
     * The base prepare without the lookup. prepareVideo() calls it once mUrl holds an address, and
     * subclasses can override it to change how the prepare starts.
     */
    open fun prepareVideoBase() {
        super.prepareVideo()

    }

    /**
     * Entry point for playUrl() and resumeOrPrepare(). It goes through prepareVideo(), so an empty
     * mUrl still triggers the link lookup.
     */
    open fun prepareVideoNow() {
        prepareVideo()
    }

    fun markLinkLoaded(aLink: String?) {
        // A null link is ignored. Marking a link here makes isLinkLoaded() return true for it
        // without any request being made.
        aLink?.let { linkStates!![it] = true }

    }




    /**
     * 加载封面
     */
    open fun loadCover(url: String, defaultRes: Int, failedRes: Int) {
        mCoverOriginUrl = url
        mDefaultRes = defaultRes
        mFailedRes = failedRes

        // The placeholder shows while loading and failedRes replaces it on error.
        // DiskCacheStrategy.ALL keeps both source and decoded data on disk, and PREFER_RGB_565
        // asks for the smaller 16-bit bitmap format.
        Glide.with(AppContextHolder.context())
                .asDrawable().apply(RequestOptions()
                        .frame(1000000)
                        .centerInside()
                        .error(failedRes)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .placeholder(defaultRes))
                .load(GameIconUrl(url))
                .skipMemoryCache(false)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mCoverImage!!)
    }

    fun isLinkLoaded(): Boolean {
        // No link means there is nothing to look up, so it counts as loaded. Otherwise a link
        // never marked reads as false: a fresh view with link "a" returns false until the request
        // for "a" completes or markLinkLoaded("a") is called.
        if (link == null) {
            return true
        }
        return linkStates!![link!!] ?: false
    }

    /**
     * A non-empty address skips the link lookup. An empty string still goes through the lookup,
     * since an empty mUrl is what prepareVideo() checks.
     */
    fun playUrl(videoUrl: String) {
        mUrl = videoUrl
        prepareVideoNow()
    }

    fun resumeOrPrepare() {
        // A paused player is resumed through the base class's no-argument onVideoResume() instead
        // of being prepared again. Any other state starts a fresh prepare through
        // prepareVideoNow().
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            super<StandardGSYVideoPlayer>.onVideoResume()
            return
        }
        prepareVideoNow()
    }




    companion object {
        private const val TAG = "SampleCoverVideo"
    }
}
