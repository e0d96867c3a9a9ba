package s1

import constants.MsgListTabs

/**
 * Delegates to MsgListTabs, so this tab name can never drift from the follow tab's name.
 */
object MessageListConfig {
    /** The message-list tab of the girls the user follows, posted with SHOW_MSG_LIST. */
    fun likedTab(): String = MsgListTabs.followTab()
}
