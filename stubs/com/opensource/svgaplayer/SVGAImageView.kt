// Stand-in for the SVGA player (com.opensource.svgaplayer, SVGAPlayer-Android), which the registry
// does not serve. The view runs the frame clock of an animation (steps, repeats, finish) and calls
// its callback; it draws nothing, as no movie is decoded.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    var callback: SVGACallback? = null

    private var videoItem: SVGAVideoEntity? = null
    /** Times the animation runs; 0 repeats it until stopped. */
    private var loops = 0
    private var frame = 0
    private var loopCount = 0
    private var running = false
    private val clock = Handler(Looper.getMainLooper())
    private val stepTask = Runnable { step() }

    fun setLoops(loops: Int) {
        this.loops = loops
    }

    fun setVideoItem(videoItem: SVGAVideoEntity?) {
        stopAnimation()
        this.videoItem = videoItem
    }

    /** Sets the item and starts it; the dynamic entity (texts/images by key) is not drawn here. */
    fun play(videoItem: SVGAVideoEntity, dynamicItem: Any) {
        setVideoItem(videoItem)
        startAnimation()
    }

    /** Starts the animation of the set item from its first frame. */
    fun startAnimation() {
        val item = videoItem ?: return
        clock.removeCallbacks(stepTask)
        frame = 0
        loopCount = 0
        running = true
        clock.postDelayed(stepTask, 1000L / item.fps)
    }

    fun stopAnimation() {
        if (!running) return
        running = false
        clock.removeCallbacks(stepTask)
    }

    /** Stops the animation; [clear] also drops its item. */
    fun stopAnimation(clear: Boolean) {
        stopAnimation()
        if (clear) videoItem = null
    }

    private fun step() {
        val item = videoItem ?: return
        if (!running) return
        callback?.onStep(frame, (frame + 1).toDouble() / item.frames)
        frame++
        if (frame >= item.frames) {
            frame = 0
            loopCount++
            if (loops > 0 && loopCount >= loops) {
                running = false
                callback?.onFinished()
                return
            }
            callback?.onRepeat()
        }
        clock.postDelayed(stepTask, 1000L / item.fps)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }
}
