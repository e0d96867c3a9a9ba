package constants

/** Tabs of the message list, posted with SHOW_MSG_LIST. */
object MsgListTabs {
    /**
     * These are the same three tabs as PushActions' open-tab actions, under shorter names.
     */
    fun chatTab(): String = "chat"

    fun callTab(): String = "call"

    fun followTab(): String = "follow"
}
