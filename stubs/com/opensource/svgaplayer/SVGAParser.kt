// Stand-in for the SVGA player's parser (com.opensource.svgaplayer, SVGAPlayer-Android), which the
// registry does not serve. Nothing is decoded: an asset that can be opened gives a one-second item
// of 20 frames at 20 fps.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.IOException

class SVGAParser(private val context: Context) {

    interface ParseCompletion {
        fun onError()
        fun onComplete(videoItem: SVGAVideoEntity)
    }

    /** Reads the asset [name] and answers on the main thread. */
    fun decodeFromAssets(name: String, callback: ParseCompletion) {
        val found = try {
            context.assets.open(name).close()
            true
        } catch (e: IOException) {
            false
        }
        Handler(Looper.getMainLooper()).post {
            if (found) callback.onComplete(SVGAVideoEntity(20, 20)) else callback.onError()
        }
    }
}
