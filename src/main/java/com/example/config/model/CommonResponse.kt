package com.example.config.model

import java.io.Serializable

/**
 * The plain answer of the server: code 0 is success, anything else carries msg.
 */
class CommonResponse : Serializable {
    /**
     * Starts at 0, which is the success value.
     */
    var code: Int = 0

    var msg: String? = null
}
