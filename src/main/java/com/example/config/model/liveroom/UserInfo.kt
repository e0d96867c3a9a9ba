/*
 * Holds the basic profile of a live-room user: id, nickname, age, avatar and gender, all nullable.
 */
package com.example.config.model.liveroom

import java.io.Serializable

class UserInfo : Serializable {
    var udid: String? = null

    var nickname: String? = null

    var age: Int? = null

    var avatar: String? = null

    var gender: String? = null
}
