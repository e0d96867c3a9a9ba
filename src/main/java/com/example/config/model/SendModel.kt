package com.example.config.model

import java.io.Serializable

/**
 * Answer to a sent message.
 */
class SendModel : Serializable {
    /**
     * code defaults to 0 when the answer carries none.
     */
    var code: Int = 0

    var msg: String? = null
}
