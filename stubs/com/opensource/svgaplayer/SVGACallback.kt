// Stand-in for the SVGA player (com.opensource.svgaplayer, SVGAPlayer-Android), which the registry
// does not serve: the listener of an SVGAImageView animation.
package com.opensource.svgaplayer

interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
