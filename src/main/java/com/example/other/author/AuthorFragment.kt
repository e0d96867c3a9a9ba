package com.example.other.author

import androidx.fragment.app.Fragment

class AuthorFragment : Fragment() {

    // Bundle keys under which callers hand the author's details to the author page.
    object AuthorArgs {
        /**
         * Sender and reader must use these same strings. "author_id" matches
         * ChatDetailActivity.authorIdKey().
         */
        fun authorIdKey(): String = "author_id"
        fun udidKey(): String = "udid"
        fun userIdKey(): String = "user_id"
        fun avatarKey(): String = "avatar"
        fun nicknameKey(): String = "nickname"
        fun typeKey(): String = "type"
        fun sourceKey(): String = "source"
        fun labelKey(): String = "label"
        fun fromKey(): String = "from"
        fun girlKey(): String = "girl"
    }
}
