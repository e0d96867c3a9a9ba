/*
 * Describes one outfit by a numeric id, a type string and an image url, each nullable.
 */
package com.example.config.model

import java.io.Serializable

class OutfitItemModel : Serializable {
    var id: Int? = null

    var type: String? = null

    var imageUrl: String? = null
}
