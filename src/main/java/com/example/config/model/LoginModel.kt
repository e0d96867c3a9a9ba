package com.example.config.model

import java.io.Serializable

/**
 * The server's answer to the sign-in: the user's id and the values the screens show.
 */
class LoginModel : Serializable {
    var userId: String? = null

    var vipType: String? = null

    /**
     * Starts at 0 until a value is set, as coins does.
     */
    var vipExpireTime: Long = 0

    var coins: Int = 0

    var avatar: String? = null

    var nickname: String? = null
}
