package com.example.config.model

import java.io.Serializable

/**
 * The app the users are asked to move to.
 */
class NewAppInfo : Serializable {
    /**
     * This stays null until it is set, so check it before use.
     */
    var packageName: String? = null
}
