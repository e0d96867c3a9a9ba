package com.example.config.model

import java.io.Serializable

/**
 * Details of a linked video post.
 */
class DetailRequest : Serializable {
    /**
     * graphql starts as an empty object, so only shortcode_media needs a null check.
     */
    var graphql: Graphql = Graphql()

    class Graphql : Serializable {
        var shortcode_media: VideoDetailModel? = null
    }
}
