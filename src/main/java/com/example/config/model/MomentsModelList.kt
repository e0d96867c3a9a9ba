/*
 * One moment record: id, source_channel and the user's udid and country, all nullable.
 */
package com.example.config.model

import java.io.Serializable

class MomentsModelList : Serializable {
    var id: String? = null

    var user: MomentUser? = null

    var source_channel: String? = null

    class MomentUser : Serializable {
        var udid: String? = null

        var country: String? = null
    }
}
