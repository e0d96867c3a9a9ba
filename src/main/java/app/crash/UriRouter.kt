package app.crash

import android.net.Uri
import com.example.config.LinkClickUtils

/** Opens a deep link carried by a push or a launch intent, through the app's link handling. */
object UriRouter {
    fun route(uri: Uri) {
        // The whole URI, scheme and query included, is passed on as one string.
        LinkClickUtils.openLink("", uri.toString())
    }
}
