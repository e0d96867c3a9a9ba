package com.example.config.model

import java.io.Serializable

/**
 * The remote app config.
 */
class ConfigData : Serializable {
    var chatProducts: ChatProducts? = null

    var chatGameDataList: List<ChatGameData>? = null

    var newAppInfo: NewAppInfo? = null

    var showInitLoginPage: Boolean? = null

    var showInitInfoPage: Boolean? = null

    /**
     * "name<delim>image"
     */
    var newLuckyGiftRules: String? = null

    var gpSubscribeDetailUrl: String? = null

    var reviewForChild: Boolean? = null

    /**
     * The web payment page.
     */
    var payInfo: PayInfo? = null
}
