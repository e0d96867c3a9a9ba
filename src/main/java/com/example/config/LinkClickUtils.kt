package com.example.config

import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * Opens a link: web links in the browser, any other link as a view intent inside this app, so
 * that the screen declared for it (e.g. the home deep link) handles it.
 */
object LinkClickUtils {
    private const val TAG = "LinkClickUtils"

    fun openLink(title: String, url: String, source: String = "") {
        Log.d(TAG, "openLink title=$title source=$source url=$url")
        if (url.isBlank()) return
        val uri = Uri.parse(url)
        // Only http and https go to the browser. Scheme-less or custom links are offered to this
        // app's own screens.
        if (uri.scheme == "http" || uri.scheme == "https") {
            SystemUtil.openBrowser(url)
            return
        }
        val context = AppContextHolder.context()
        val intent = Intent(Intent.ACTION_VIEW, uri)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Checked first, because startActivity throws when nothing matches.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Log.w(TAG, "no screen for $url")
        }
    }
}
