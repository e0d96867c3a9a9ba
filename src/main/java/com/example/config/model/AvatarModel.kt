/*
 * One entry of Girl.avatarList, holding a nullable image url.
 */
package com.example.config.model

import java.io.Serializable

class AvatarModel : Serializable {
    var url: String? = null
}
