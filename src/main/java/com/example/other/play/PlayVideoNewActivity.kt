/*
 * Adds to AppCompatActivity only a nested object whose nine functions each return one fixed key
 * string, so the code that writes an extra and the code that reads it use the same spelling.
 */
package com.example.other.play

import androidx.appcompat.app.AppCompatActivity

class PlayVideoNewActivity : AppCompatActivity() {

    // Intent extra keys of the video (call) player.
    object PlayVideoExtras {
        fun girlKey(): String = "girl"
        fun positionKey(): String = "position"
        fun sourceKey(): String = "source"
        fun videoCallKey(): String = "video_call"
        fun genderKey(): String = "gender"
        fun typeKey(): String = "type"
        fun authorIdKey(): String = "author_id"
        fun udidKey(): String = "udid"
        fun pageKey(): String = "page"
    }
}
