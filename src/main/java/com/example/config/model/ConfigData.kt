/*
 * Remote config as a flat set of nullable fields: a value the server leaves out stays null, and
 * each reader picks its own default. It holds nested models (products, games, gifts, pay info,
 * room status) beside the switches, intervals and ids.
 */
package com.example.config.model

import java.io.Serializable

/**
 * The remote app config.
 */
class ConfigData : Serializable {
    /**
     * Null when the config carries no products; when it is present, both of its lists are
     * non-null.
     */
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

    var giftList: List<GiftModel>? = null

    var roomStatusData: RoomStatusData? = null

    var zegoRoomId: String? = null

    /**
     * Nullable like every switch here, so a missing value differs from false.
     */
    var zegoPullMode: Boolean? = null

    /** Where back leads from the delete-account screen. */
    var goHomeOnBack: Boolean? = null

    var finishOnBack: Boolean? = null

    var showRedDot: Boolean? = null

    /** Device models on which AutoSize is stopped, or all when autoSizeDisabled. */
    var autoSizeExcludedModels: List<String>? = null

    var autoSizeDisabled: Boolean? = null

    var callPopupInterval: Long? = null

    var lastCallPopupTime: Long? = null

    var hotGirlsInterval: Long? = null

    var videoCallPageIndex: Int? = null

    var popIntervalMs: Long? = null

    var coinScope: String? = null

    var reportFilterOff: Boolean? = null

    var videoFeedOff: Boolean? = null

    var buyEasyEnabled: Boolean? = null

    var errorReportEnabled: Boolean? = null

    var updateMessage: String? = null
}
