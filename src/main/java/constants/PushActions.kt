package constants

/** Actions a push notification can carry to the home screen. */
object PushActions {
    /**
     * Actions are exact strings, so an unknown one matches none of these.
     */
    fun chatDetail(): String = "chat_detail"

    fun openChatTab(): String = "open_chat_tab"

    fun openCallTab(): String = "open_call_tab"

    fun openFollowTab(): String = "open_follow_tab"

    fun recharge(): String = "recharge"

    fun indexTab(): String = "index_tab"
}
