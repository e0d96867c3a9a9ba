/*
 * Each function returns a fixed field name for the event JSON. Renaming a function leaves the
 * events as they are, but changing a returned string changes the field that is sent.
 */
package app.revenue

/** JSON keys of the tracking events. */
object LogKeys {
    fun elementName(): String = "element_name"

    fun elementType(): String = "element_type"

    fun actionType(): String = "action_type"

    fun locale(): String = "locale"

    fun cardType(): String = "card_type"

    fun authorId(): String = "author_id"

    fun pageName(): String = "page_name"

    fun tabName(): String = "tab_name"

    fun label(): String = "label"

    /**
     * This function and the next three end in Key, but they return plain field names like the
     * others.
     */
    fun userIdKey(): String = "user_id"

    fun functionTypeKey(): String = "function_type"

    fun channelNameKey(): String = "channel_name"

    fun channelIdKey(): String = "channel_id"

    fun authorCountry(): String = "author_country"

    fun stayDuration(): String = "stay_duration"

    fun roomType(): String = "room_type"
}
