/*
 * Activity that publishes the extra keys callers use to pass an author's details to the chat
 * detail screen.
 */
package com.example.other.chat.detail

import androidx.appcompat.app.AppCompatActivity

class ChatDetailActivity : AppCompatActivity() {

    companion object {
        fun authorIdKey(): String = "author_id"
        fun nicknameKey(): String = "nickname"
        fun avatarKey(): String = "avatar"
        fun girlKey(): String = "girl"
        fun typeKey(): String = "type"
        fun genderKey(): String = "gender"
    }
}
