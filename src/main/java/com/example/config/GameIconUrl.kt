package com.example.config

import com.bumptech.glide.load.model.GlideUrl

/**
 * Glide model for an image url that may be null or empty. Glide rejects an empty url, so such a
 * model stands on a url no fetcher can open and the load ends in the error or placeholder image;
 * toStringUrl still gives back the url as passed ("" for null).
 */
class GameIconUrl(private val url: String?) : GlideUrl(if (url.isNullOrEmpty()) EMPTY_URL else url) {

    /**
     * Reports the url as given, not the placeholder handed to GlideUrl.
     */
    override fun toStringUrl(): String = url ?: ""

    companion object {
        /**
         * Every null or empty model shares this one url.
         */
        private const val EMPTY_URL = "empty:"
    }
}
