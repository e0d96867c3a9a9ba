package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * An avatar with an animated frame (an outfit) drawn over it. The frame of outfit n is the
 * animation "avatar_frame_n.svga".
 */
class AvatarFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val avatarIv: ImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    val frameView: SVGAImageView? = SVGAImageView(context)

    /** The outfit whose frame is loading or shown; 0 for none. */
    private var outfitId = 0

    init {
        // This converts 6dp to pixels; at density 2.0 it is 12px on each side, leaving room for
        // the frame around the avatar.
        val framePadding = (resources.displayMetrics.density * 6).toInt()
        addView(avatarIv, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            setMargins(framePadding, framePadding, framePadding, framePadding)
        })
        // The frame is added after the avatar, so it is drawn on top of it.
        addView(frameView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Loads the frame of [outfitId], keeps it in [cache] under [position] and plays it, unless
     * another frame was asked for meanwhile.
     */
    fun setFrameFromServer(outfitId: Int, position: Int, cache: MutableMap<Int, SVGAVideoEntity?>) {
        // The outfit id is recorded before the async decode, so a callback can tell whether a
        // newer outfit was asked for since.
        this.outfitId = outfitId
        SVGAParser(context).decodeFromAssets("avatar_frame_$outfitId.svga", object : SVGAParser.ParseCompletion {
            override fun onError() {
                if (this@AvatarFrameView.outfitId == outfitId) reset()
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                // The result is cached even when stale, so the decoded frame for that position is
                // not lost.
                cache[position] = videoItem
                if (this@AvatarFrameView.outfitId != outfitId) return
                frameView?.setVideoItem(videoItem)
                frameView?.startAnimation()
            }
        })
    }

    /** Removes the frame, leaving the plain avatar. */
    fun reset() {
        outfitId = 0
        frameView?.stopAnimation(true)
    }

    /** Stops the frame animation and lets go of it. */
    fun releaseAnim() {
        frameView?.stopAnimation(true)
    }
}
