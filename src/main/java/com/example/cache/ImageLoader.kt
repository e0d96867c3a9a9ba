package com.example.cache

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

/**
 * Loads avatars and remembers the last avatar address seen for each user, so a record that comes
 * without an address still shows the avatar seen before for that user.
 */
class ImageLoader private constructor() {

    /**
     * Keyed by author id. Entries are only added or overwritten, never removed, so they last as
     * long as the loader.
     */
    private val avatarUrls = HashMap<String, String>()

    /**
     * A non-empty url is remembered for authorId and returned; an empty one gives the remembered
     * address, or "" when none was seen.
     */
    fun getAvatarUrl(authorId: String, url: String): String {
        if (url.isNotEmpty()) {
            // An empty author id is never used as a key, so records without an id cannot overwrite
            // one another's address.
            if (authorId.isNotEmpty()) {
                avatarUrls[authorId] = url
            }
            return url
        }
        return avatarUrls[authorId] ?: ""
    }

    fun loadAvatar(
        url: String?,
        udid: String?,
        listener: RequestListener<Drawable>?,
        imageView: ImageView,
        options: RequestOptions,
        transition: DrawableTransitionOptions
    ) {
        // A null url or udid counts as empty, so a null url falls back to the address remembered
        // for that udid.
        Glide.with(imageView)
            .load(getAvatarUrl(udid ?: "", url ?: ""))
            .apply(options)
            .transition(transition)
            .listener(listener)
            .into(imageView)
    }

    companion object {
        private val instance = ImageLoader()

        @JvmStatic
        fun getInstance(): ImageLoader = instance
    }
}
