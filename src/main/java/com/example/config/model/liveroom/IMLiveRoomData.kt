package com.example.config.model.liveroom

import java.io.Serializable

/**
 * A seat change sent through the room's messages.
 */
class IMLiveRoomData : Serializable {
    /**
     * index stays null when a message carries no seat index.
     */
    var index: Int? = null

    var toStatus: String? = null

    var action: String? = null
}
