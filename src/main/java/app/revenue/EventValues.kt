/*
 * Each function returns a fixed name, so callers get the same string on every call; changing a
 * string changes what the tracker receives.
 */
package app.revenue

/** Page and element names reported to the page-flow tracker. */
object EventValues {
    fun home(): String = "home"

    fun authorPage(): String = "author_page"

    fun rateRecommend(): String = "rate_recommend"

    fun chatDetail(): String = "chat_detail"

    fun recharge(): String = "recharge"

    fun memories(): String = "memories"

    fun groupChat(): String = "group_chat"

    fun fansContent(): String = "fans_content"

    fun groupList(): String = "group_list"

    fun cardClick(): String = "card_click"
}
