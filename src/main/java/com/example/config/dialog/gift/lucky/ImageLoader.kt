package com.example.config.dialog.gift.lucky

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import coil.compose.rememberImagePainter

/**
 * An image from [url]; [defImgId] stands in while it loads, when it fails, and when there is no
 * url at all.
 */
@Composable
fun ImageLoader(url: String, @DrawableRes defImgId: Int, modifier: Modifier = Modifier) {
    // An empty url makes no load request; the default image is drawn straight from resources.
    val painter = if (url.isEmpty()) {
        painterResource(id = defImgId)
    } else {
        rememberImagePainter(data = url, builder = {
            placeholder(defImgId)
            error(defImgId)
        })
    }
    // A null contentDescription marks the image as decorative for accessibility services.
    Image(painter = painter, contentDescription = null, modifier = modifier)
}
