package com.example.config.model

import java.io.Serializable

/**
 * uri is nullable; a card without one has no link to open.
 */
class FeedCardItem : Serializable {
    /**
     * Link opened when the card is tapped.
     */
    var uri: String? = null
}
