/*
 * The two sides of a couple space card on a Girl: the user's ids and the girl's, all of them
 * nullable.
 */
package com.example.config.model

import java.io.Serializable

class CoupleSpaceCardModel : Serializable {
    var userInfo: UserInfo? = null

    var girlInfo: GirlInfo? = null

    class UserInfo : Serializable {
        var udid: String? = null

        var deviceId: Long? = null
    }

    class GirlInfo : Serializable {
        var udid: String? = null

        var authorId: String? = null
    }
}
