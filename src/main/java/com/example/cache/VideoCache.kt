package com.example.cache

import android.content.Context
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Collections

/**
 * Fetches a video into the cache folder in the background before it is played. The file is named
 * after the post link when there is one (its video address may change between lookups), else after
 * the address; a file already there or on its way is not fetched again.
 */
class VideoCache private constructor() {

    private val client = OkHttpClient()
    /**
     * Synchronized because paths are added on the caller's thread and removed on an io thread.
     */
    private val loading = Collections.synchronizedSet(HashSet<String>())

    /**
     * [header] is sent with the request; [cacheDir] null means the app's cache folder. A failed
     * fetch leaves nothing behind.
     */
    fun preload(context: Context, url: String, link: String?, header: Map<String, String>?, cacheDir: File?) {
        if (url.isEmpty()) return
        val dir = cacheDir ?: File(context.cacheDir, "video-cache")
        val file = File(dir, md5(link ?: url))
        // add returns false when the path is already in the set, so a second call for the same
        // file does nothing while the first fetch runs.
        if (file.exists() || !loading.add(file.path)) return
        Schedulers.io().scheduleDirect {
            // Writing to ".part" and renaming afterwards keeps a half-written file from passing
            // the exists check.
            val part = File(dir, file.name + ".part")
            try {
                val builder = Request.Builder().url(url)
                header?.forEach { (name, value) -> builder.addHeader(name, value) }
                client.newCall(builder.build()).execute().use { response ->
                    val body = response.body
                    if (response.isSuccessful && body != null) {
                        dir.mkdirs()
                        body.byteStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                        part.renameTo(file)
                    }
                }
            } catch (e: Exception) {
                part.delete()
            } finally {
                // Removed in finally so a failed fetch can be tried again by the next call.
                loading.remove(file.path)
            }
        }
    }

    /**
     * The same key always gives the same name. BigInteger drops leading zeros, so a name can be
     * shorter than 32 hex digits.
     */
    private fun md5(key: String): String =
        BigInteger(1, MessageDigest.getInstance("MD5").digest(key.toByteArray())).toString(16)

    companion object {
        private val instance = VideoCache()

        @JvmStatic
        fun getInstance(): VideoCache = instance
    }
}
