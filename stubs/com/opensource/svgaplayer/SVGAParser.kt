// Stand-in for the SVGA player's parser (the app's shrunk copy names SVGAParser p6.f_2, its
// decodeFromAssets n and its completion callback f_2.b); the library is not served by the registry.
// Nothing is decoded: an asset that can be opened gives a one-second item of 20 frames at 20 fps.
package p6

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.opensource.svgaplayer.SVGAVideoItem
import java.io.IOException

class f_2(private val context: Context) {

    interface b {
        fun onError()
        fun onComplete(videoItem: SVGAVideoItem)
    }

    /** Reads the asset [name] and answers on the main thread. */
    fun n(name: String, callback: b) {
        val found = try {
            context.assets.open(name).close()
            true
        } catch (e: IOException) {
            false
        }
        Handler(Looper.getMainLooper()).post {
            if (found) callback.onComplete(SVGAVideoItem(20, 20)) else callback.onError()
        }
    }
}
