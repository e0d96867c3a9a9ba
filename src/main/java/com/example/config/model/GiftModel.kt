/*
 * One entry of ConfigData.giftList; coins defaults to zero, giftType to null.
 */
package com.example.config.model

import java.io.Serializable

class GiftModel : Serializable {
    var coins: Int = 0

    var giftType: String? = null
}
