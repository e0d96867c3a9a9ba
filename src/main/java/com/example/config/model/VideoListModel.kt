/*
 * Nests the room info inside the girl info; Api.chatGirlInfo returns this type.
 */
package com.example.config.model

import java.io.Serializable

class VideoListModel : Serializable {
    var girlInfo: GirlInfo? = null

    class GirlInfo : Serializable {
        var roomInfo: RoomInfo? = null
    }

    class RoomInfo : Serializable
}
