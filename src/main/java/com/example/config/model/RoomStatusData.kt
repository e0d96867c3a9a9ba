package com.example.config.model

import java.io.Serializable

/**
 * Live-room status from the config.
 */
class RoomStatusData : Serializable {
    /**
     * This is a nullable Boolean: null means not set, which is different from false.
     */
    var showContinuePayWindow: Boolean? = null

    var threeSomeTopics: List<String>? = null
}
