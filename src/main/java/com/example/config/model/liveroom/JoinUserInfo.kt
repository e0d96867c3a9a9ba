/*
 * Describes one seat as JoinPartyResult.data delivers it: where the seat is, who sits in it, the
 * state of that person's camera, microphone and messages as strings, their stream, and an optional
 * chat game. Most fields are nullable. user, receivedCoins, blurScreen, seatStartTime and
 * isShowSoundWave start at false or zero instead, so readers of those need no null check.
 */
package com.example.config.model.liveroom

import java.io.Serializable

/**
 * One seat of a party room and the user on it.
 */
class JoinUserInfo : Serializable {
    var index: Int? = null

    var hasHost: Boolean? = null

    var udid: String? = null

    var deviceId: String? = null

    var user: Boolean = false

    var nickname: String? = null

    var age: Int? = null

    var avatar: String? = null

    var gender: String? = null

    var country: String? = null

    var joinStatus: String? = null

    var cameraStatus: String? = null

    var microphoneStatus: String? = null

    var messageStatus: String? = null

    var messageShowType: String? = null

    var showType: String? = null

    var vip: Boolean? = null

    var buyUser: Boolean? = null

    var receivedCoins: Int = 0

    var streamId: String? = null

    var streamUrl: String? = null

    var chatGameInfo: ChatGameInfo? = null

    var blurScreen: Boolean = false

    var avatarFrameOutfitId: Int? = null

    var seatStartTime: Long = 0L

    var isShowSoundWave: Boolean = false

    class ChatGameInfo : Serializable {
        var gameType: String? = null

        var gameReward: Int? = null
    }
}
