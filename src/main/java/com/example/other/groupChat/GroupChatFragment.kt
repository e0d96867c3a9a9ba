/*
 * A Fragment with no views of its own, whose companion returns three fixed key strings.
 */
package com.example.other.groupChat

import androidx.fragment.app.Fragment

class GroupChatFragment : Fragment() {

    companion object {
        fun groupIdKey(): String = "group_id"
        fun chatIdKey(): String = "chat_id"
        fun previousPageKey(): String = "previous_page"
    }
}
