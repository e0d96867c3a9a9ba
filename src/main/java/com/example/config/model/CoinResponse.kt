package com.example.config.model

import java.io.Serializable

/**
 * Answer to a coin increase or decrease.
 */
class CoinResponse : Serializable {
    /**
     * code starts at 0 until a value is set.
     */
    var code: Int = 0

    var msg: String? = null
}
