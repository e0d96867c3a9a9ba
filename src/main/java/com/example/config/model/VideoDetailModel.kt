/*
 * Gson maps the JSON key is_video onto isIs_video; video_url starts as an empty string.
 */
package com.example.config.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoDetailModel : Serializable {
    @SerializedName("is_video")
    var isIs_video: Boolean = false

    var video_url: String = ""
}
