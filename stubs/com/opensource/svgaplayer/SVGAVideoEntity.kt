// Stand-in for the SVGA player (com.opensource.svgaplayer, SVGAPlayer-Android), which the registry
// does not serve: a parsed animation. The stand-in decodes no movie, so an item is only its frame
// count and rate.
package com.opensource.svgaplayer

class SVGAVideoEntity(val frames: Int, val fps: Int)
