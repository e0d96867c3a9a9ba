/*
 * Glide bitmap transformation that circle-crops each image and identifies itself by a fixed ID for
 * cache keys.
 */
package com.example.config.view

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Crops an image to a circle (avatars).
 */
class CircleTransform(context: Context?) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The fixed ID gives circle-cropped results their own disk cache entries, apart from
        // untransformed images.
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    /**
     * Every instance is equal and hashes the same, so Glide treats them as one transformation when
     * matching cached results.
     */
    override fun equals(other: Any?): Boolean = other is CircleTransform

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.example.config.view.CircleTransform"
    }
}
