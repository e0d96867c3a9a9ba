package com.example.config.model

import java.io.Serializable

/**
 * The server answer with a payload: code 0 is success and data holds the result.
 */
class CommonResponseT<T> : Serializable {
    var code: Int = 0

    var msg: String? = null

    /**
     * Read data only when code is 0, and check it for null even then.
     */
    var data: T? = null
}
