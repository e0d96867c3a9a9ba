package com.example.config.model

import java.io.Serializable

/**
 * A card of the recommend feed, the banner and the live room: one girl (author) as the server
 * sends her.
 */
class Girl(
    var udid: String = "",
    var nickname: String? = null,
    var avatar: String? = null
) : Serializable {
    /**
     * Starts empty rather than null, as udid does.
     */
    var authorId: String = ""

    /**
     * "chatGirl", "mock", "real", ...
     */
    var type: String? = null

    var avatarList: List<AvatarModel>? = null

    var label: String? = null

    /**
     * Nullable, so an absent value stays distinct from false.
     */
    var recNewCg: Boolean? = null

    /**
     * Item view type of the recommend list (RecommendItemType).
     */
    var recommendAdapterType: Int = 0

    var coupleSpaceCard: CoupleSpaceCardModel? = null

    var living: Boolean = false

    /**
     * "Living" / "Partying"
     */
    var girlOnlineStatus: String? = null

    var feedCardItem: FeedCardItem? = null

    var liked: Boolean = false

    var locale: String? = null

    /**
     * Both the list and each of its entries may be null.
     */
    var resourceList: List<ResourceModel?>? = null

    var callLimitInfos: CallLimitInfos? = null

    var age: Int? = null

    var gender: String? = null
}
