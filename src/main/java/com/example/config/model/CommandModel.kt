/*
 * A push command whose payload, data, may be null. Every field of Data is nullable too, so readers
 * check each one.
 */
package com.example.config.model

import java.io.Serializable

/**
 * A push command.
 */
class CommandModel : Serializable {
    var data: Data? = null

    class Data : Serializable {
        var message: String? = null

        var uri: String? = null

        var translateMessage: String? = null

        var showTransBtn: Boolean? = null

        var phone: String? = null
    }
}
