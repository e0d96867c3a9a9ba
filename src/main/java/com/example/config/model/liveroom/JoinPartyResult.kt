package com.example.config.model.liveroom

import java.io.Serializable

/**
 * Answer to taking a seat: code < 0 is a refusal, data holds the seats.
 */
class JoinPartyResult : Serializable {
    /**
     * code defaults to 0 when the answer gives none, and 0 counts as success because only values
     * below 0 are refusals.
     */
    var code: Int = 0

    var msg: String? = null

    var data: List<JoinUserInfo>? = null
}
