/*
 * Shows a video with its playback controls kept hidden in every UI state, and keeps a cover image
 * in view until the video surface is updated. Each changeUiTo method and the touch handlers set
 * the bottom bar, progress bars, start button and top bar to invisible or gone. setViewShowState
 * refuses any request to hide the thumbnail layout, so only code that sets its visibility
 * directly, such as init and onSurfaceUpdated, changes it. loadCoverUrl fetches the cover through
 * Glide and remembers the address and drawables, so a fullscreen copy can load the same cover.
 */
package com.example.cache

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.config.AppContextHolder
import com.example.config.DebugLog
import com.example.config.GameIconUrl
import com.example.config.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class NoLoadVideo : StandardGSYVideoPlayer {


    /**
     * Found in init and used as the target of loadCoverUrl, which throws if it is still null.
     */
    var mCoverImage: ImageView? = null
    /**
     * Null until loadCoverUrl runs; startWindowFullscreen passes it to the copy only when it is
     * set.
     */
    var mCoverOriginUrl: String? = null
    private var parameter : String? = null
    private var pageName : String? = null
    /**
     * Placeholder and error drawables kept from loadCoverUrl so the fullscreen copy gets the same
     * ones.
     */
    internal var mDefaultRes: Int = 0
    private var failedRes: Int = 0


    /**
     * Cleared by changeUiToNormal; while it is true, changeUiToPlayingShow leaves the bottom
     * container and start button as super left them.
     */
    protected var byStartedClick = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        // The layout must hold a view with id thumbImage, which init casts to ImageView.
        return R.layout.no_load_video_layout_cover
    }

    override fun init(context: Context) {
        super.init(context)
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        mThumbImageView = mCoverImage
        // The thumbnail layout is shown while the player is idle, unset (-1) or in error, so the
        // cover shows before playback.
        if (
            mCurrentState == CURRENT_STATE_NORMAL
            || mCurrentState == -1
            || mCurrentState == CURRENT_STATE_ERROR
        ) {
            if (mThumbImageViewLayout != null) {
                mThumbImageViewLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun setViewShowState(view: View?, visibility: Int) {
        // Requests to hide the thumbnail layout are dropped, so control updates can never hide the
        // cover through this method.
        if (view === mThumbImageViewLayout && visibility != View.VISIBLE) {
            return
        }
        super.setViewShowState(view, visibility)
    }

    fun loadCoverUrl(url: String, defaultRes: Int, failedRes: Int) {
        mCoverOriginUrl = url
        this.mDefaultRes = defaultRes
        this.failedRes = failedRes
        Glide
            .with(AppContextHolder.context())
            .asDrawable().apply(
                RequestOptions()
                    .frame(1000000)
                    .centerInside()
                    .error(failedRes)
                    .placeholder(defaultRes)
            )
            .load(GameIconUrl(url))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(mCoverImage!!)
        // Resets byStartedClick and hides the controls once the load has been started.
        changeUiToNormal()
    }

    fun setPageName(pageName: String) {
        this.pageName = pageName
    }

    fun setParameter(parameter: String) {
        this.parameter = parameter
    }

    /**
     * 双击暂停/播放
     * 如果不需要，重载为空方法即可
     */
    override fun touchDoubleUp(e: MotionEvent) {}

    /**
     * 单击时只隐藏控件
     */
    override fun onClickUiToggle(e: MotionEvent?) {
        // A single tap only hides controls and never shows them.
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)

        setViewShowState(mTopContainer, View.GONE)
        // The start button is set INVISIBLE above and then GONE here, so it ends up GONE.
        setViewShowState(mStartButton, View.GONE)
    }

    override fun changeUiToClear() {
        super.changeUiToClear()
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        // Once the surface is updated the cover is hidden by setting visibility directly, since
        // setViewShowState would drop the request.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
            mThumbImageViewLayout.visibility = View.INVISIBLE
        }
    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
    }

    /**
     * The complete, error, pause, preparing and buffering states all hide the same controls
     * instead of calling super, so none of them shows the controls.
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

    override fun changeUiToNormal() {
        DebugLog.log(TAG, "changeUiToNormal: ")
        byStartedClick = false
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    override fun changeUiToPauseClear() {
        super.changeUiToPauseClear()
    }

    override fun changeUiToPauseShow() {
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
        DebugLog.log(TAG, "changeUiToNormal: ")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)

    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
    }

    override fun changeUiToPlayingShow() {
        DebugLog.log(TAG, "changeUiToNormal: ")
        // super runs first and may show controls; the lines after it hide them again.
        super.changeUiToPlayingShow()
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mBottomProgressBar, View.GONE)
        if (byStartedClick) {

        } else {
            setViewShowState(mBottomContainer, View.INVISIBLE)
            setViewShowState(mStartButton, View.INVISIBLE)
        }

    }

    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
    }

    override fun changeUiToPreparingShow() {
        DebugLog.log(TAG, "changeUiToNormal: ")
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
        setViewShowState(mTopContainer, View.GONE)

    }

    override fun onVideoPause() {
        DebugLog.log(TAG, "onVideoPause: ")

        super.onVideoPause()
    }

    override fun onVideoResume(seek: Boolean) {
        DebugLog.log(TAG, "onVideoResume: ")

        super.onVideoResume(seek)
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        // Besides what super hides, the bottom progress bar is also set to gone.
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    override fun prepareVideo() {
        DebugLog.log("url", "" + mUrl)
        super.prepareVideo()
    }

    //播放时触发
    override fun startAfterPrepared() {
        DebugLog.log(TAG, "changeUiToNormal: ")
        // Cleared before super runs, so super finds no pause requested before preparation.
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
        // A fullscreen copy is a separate player instance, so the cover is loaded into it again;
        // a player that never had a cover url gives its copy none.
        val noLoadVideo = super.startWindowFullscreen(context, actionBar, statusBar) as NoLoadVideo
        mCoverOriginUrl?.let { noLoadVideo.loadCoverUrl(it, mDefaultRes, failedRes) }
        return noLoadVideo
    }

    override fun showSmallVideo(
        size: Point,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        // The cast throws ClassCastException if super returns another player type.
        val sampleVideo = super.showSmallVideo(size, actionBar, statusBar) as NoLoadVideo
        sampleVideo.mStartButton.visibility = View.GONE
        // After hiding it, the small copy drops its start button reference, so later code in that
        // copy that reaches mStartButton gets null.
        sampleVideo.mStartButton = null
        return sampleVideo
    }

    companion object {

        /**
         * Tag for the DebugLog calls in this class.
         */
        private val TAG = "NOLoadVideo"
    }
}
