/*
 * Extends the GSY standard video player into a view that plays a video whose stream url may first
 * have to be fetched from a link. prepareVideo either plays mUrl directly or, when mUrl is null,
 * asks ChatRepository for the link's detail on an io thread. It then takes the video url from the
 * reply on the main thread, preloads it through VideoCache and starts playback through playVideo.
 * The changeUiTo overrides keep the control widgets hidden in the states they handle, while the
 * thumbnail layout holding the cover stays visible until a video surface updates. loadCoverImage
 * records the cover settings so startWindowFullscreen can load the same cover into the fullscreen
 * copy.
 */
package com.example.cache

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import app.chat.ChatRepository
import com.bumptech.glide.Glide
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

class NoLoadWithLinkVideo : StandardGSYVideoPlayer {
    /**
     * Found in init and also handed to the base as mThumbImageView; loadCoverImage dereferences it
     * with !!, so init must have set it before that call.
     */
    var mCoverImage: ImageView? = null
    private lateinit var pageName: String
    private lateinit var parameter: String
    /**
     * Kept with mDefaultRes and failedRes so that startWindowFullscreen can repeat the same cover
     * load; it stays null until loadCoverImage runs.
     */
    var mCoverOriginUrl: String? = null
    internal var mDefaultRes = 0
    private var failedRes = 0
    /**
     * Read by prepareVideo only while mUrl is null, as the key for the detail lookup and for the
     * VideoCache preload.
     */
    var mLink: String? = null
    // The running link lookup, disposed when the view is detached; mUrl then stays null, so a
    // later prepareVideo looks the link up again.
    private var linkDisposable: Disposable? = null
    /**
     * While false, changeUiToPlayingShow hides the bottom container and start button after the
     * base has shown them; changeUiToNormal resets it to false.
     */
    protected var byStartedClick: Boolean = false

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Calls the base onError directly with fixed arguments; prepareVideo uses it whenever no
     * playable url can be found.
     */
    fun showError() {
        super.onError(30, 30)
    }

    fun loadCoverImage(url: String, defaultRes: Int, failedRes: Int) {
        mCoverOriginUrl = url
        this.mDefaultRes = defaultRes
        this.failedRes = failedRes
        // The placeholder shows while loading and failedRes shows on failure; frame(1000000) asks
        // Glide for the frame 1000000 microseconds into a video source, and the url is wrapped in
        // GameIconUrl before loading.
        Glide.with(AppContextHolder.context()).asDrawable().apply(
                RequestOptions().frame(1000000).centerInside().error(failedRes).placeholder(defaultRes))
                .load(GameIconUrl(url)).transition(DrawableTransitionOptions.withCrossFade())
                .into(mCoverImage!!)
    }

    /**
     * Calls the base prepareVideo rather than the override below, so playback starts with the
     * current mUrl without repeating the link lookup.
     */
    fun playVideo() {
        super.prepareVideo()
    }

    override fun getLayoutId(): Int {
        return R.layout.no_load_video_layout_cover
    }

    override fun changeUiToClear() {
        DebugLog.log(TAG, "changeUiToClear")
        super.changeUiToClear()
    }

    override fun changeUiToCompleteClear() {
        DebugLog.log(TAG, "changeUitoCompleteClear")
        super.changeUiToCompleteClear()
    }

    /**
     * Unlike the base, shows nothing at completion: the bottom container, progress bar and start
     * button are hidden, and the bottom progress bar and top bar are removed from layout.
     */
    override fun changeUiToCompleteShow() {
        DebugLog.log(TAG, "changeUiToCompleteShow")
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
     * mStartButton is set INVISIBLE and then GONE; the later call wins, so the button leaves the
     * layout.
     */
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
        DebugLog.log(TAG, "changeUiToPlayingClear")
        super.changeUiToPlayingClear()
    }

    /**
     * The base first shows its playing controls; the top bar and bottom progress bar are then
     * removed, and the bottom container and start button are hidden unless byStartedClick is true.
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
        DebugLog.log(TAG, "changeUiToPrepareingClear")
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

    /**
     * After the base hides its widgets, the bottom progress bar is also removed from layout.
     */
    override fun hideAllWidget() {
        super.hideAllWidget()
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    override fun init(context: Context) {
        super.init(context)
        mCoverImage = findViewById<View>(R.id.thumbImage) as ImageView
        // Handing the cover view to the base as mThumbImageView lets the base treat it as its
        // thumbnail.
        mThumbImageView = mCoverImage
        mThumbImageViewLayout?.apply {
            // The thumbnail layout is forced visible only in state -1, the normal state or the
            // error state; in any other state its current visibility is kept.
            if (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * A tap no longer toggles the controls: it hides them, and the start button ends up GONE.
     */
    override fun onClickUiToggle(e: MotionEvent?) {
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mTopContainer, View.GONE)
        setViewShowState(mStartButton, View.GONE)
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        // Visibility is set on the property directly because the setViewShowState override refuses
        // to hide this layout, so the cover gives way once video frames reach the surface.
        mThumbImageViewLayout?.apply {
            if (visibility == View.VISIBLE) {
                visibility = View.INVISIBLE
            }
        }
    }

    override fun onVideoPause() {
        DebugLog.log(TAG, "onVideoPause: ")
        super.onVideoPause()
    }

    override fun onVideoResume(seek: Boolean) {
        DebugLog.log(TAG, "onVideoResume: ")
        super.onVideoResume(seek)
    }

    override fun prepareVideo() {
        DebugLog.log("url", "" + mUrl)
        // Example: with mUrl null and mLink set, the first call only starts the lookup, and
        // playback begins in onNext once the url arrives.
        if (mUrl == null) {
            LeaveRoomLogger.d("no")
            if (mLink == null) {
                // Setting mUrl to an empty string makes a later call take the else branch instead
                // of reaching this check again.
                mUrl = ""
                showError()
            } else {
                // the playable url is looked up from the link before playback starts
                ChatRepository.getApi().getInsDetail(mLink!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<DetailRequest> {
                            override fun onSubscribe(d: Disposable) {
                                linkDisposable = d
                            }

                            override fun onNext(detailRequest: DetailRequest) {
                                try {
                                    // A reply whose media is not a video leaves mUrl null and
                                    // shows no error, so nothing plays.
                                    if (detailRequest.graphql.shortcode_media != null) {
                                        // If the media has some other type, this cast throws, and
                                        // the catch below turns that into the error UI.
                                        val videoModel = detailRequest.graphql.shortcode_media as VideoDetailModel
                                        if (videoModel.isIs_video) {
                                            mUrl = videoModel.video_url
                                            mOriginUrl = videoModel.video_url
                                            // VideoCache receives the link alongside the stream
                                            // url before playback starts; playVideo then goes to
                                            // the base prepare, not back into this lookup.
                                            VideoCache.getInstance().preload(AppContextHolder.context(), mUrl, mLink, null, null)
                                            playVideo()
                                        }
                                    }
                                } catch (exception: Exception) {
                                    DebugLog.error("videoError:", "onNext: ", exception)
                                    showError()
                                }
                            }

                            // A failed lookup shows the error UI; mUrl stays null, so a later
                            // prepareVideo call repeats the lookup.
                            override fun onError(e: Throwable) {
                                showError()
                            }

                            override fun onComplete() {
                            }
                        })
            }
        } else {
            LeaveRoomLogger.d("Nice")
            DebugLog.log("video_url", mUrl)
            playVideo()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing ends the subscription, so an answer arriving after detach no longer reaches
        // onNext and does not touch this view.
        linkDisposable?.dispose()
    }

    override fun setViewShowState(view: View?, visibility: Int) {
        // the thumbnail layout is never hidden through this call
        if (view == mThumbImageViewLayout && visibility != View.VISIBLE) {
            return
        }
        super.setViewShowState(view, visibility)
    }

    override fun showSmallVideo(size: Point, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The cast holds only when the base returns a player of this class; the small-window copy
        // then gets no start button, which is hidden and dropped from its field.
        val smallVideo = super.showSmallVideo(size, actionBar, statusBar) as NoLoadWithLinkVideo
        smallVideo.mStartButton.visibility = View.GONE
        smallVideo.mStartButton = null
        return smallVideo
    }

    override fun startAfterPrepared() {
        DebugLog.log(TAG, "changeUiToNormal: ")
        // Reset before the base start, so a flag set before preparation does not carry into it.
        mPauseBeforePrepared = false
        super.startAfterPrepared()
        // After the base start runs, the controls it may have shown are hidden again.
        setViewShowState(mBottomContainer, View.INVISIBLE)
        setViewShowState(mStartButton, View.INVISIBLE)
        setViewShowState(mBottomProgressBar, View.GONE)
    }

    override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        val videoPlayer = super.startWindowFullscreen(context, actionBar, statusBar) as NoLoadWithLinkVideo
        // Only a cover set through loadCoverImage first is loaded into the copy.
        mCoverOriginUrl?.let { videoPlayer.loadCoverImage(it, mDefaultRes, failedRes) }
        return videoPlayer
    }

    /**
     * Left empty, so a double tap does nothing in this player.
     */
    override fun touchDoubleUp(e: MotionEvent) {
    }

    companion object {
        private const val TAG = "NOLoadVideo"
    }

    /**
     * pageName and parameter are lateinit, so reading either one before these setters have run
     * throws.
     */
    fun setPageName(pageName: String) {
        this.pageName = pageName
    }

    fun setParameter(parameter: String) {
        this.parameter = parameter
    }
}
