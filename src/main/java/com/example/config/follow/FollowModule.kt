/*
 * Chooses likeGirl or dislikeGirl from ChatRepository by the follow type and subscribes to the
 * answer. On code 0 it posts the change on RxBus and tracks it through SensorsLogger. Any other
 * code, and any stream error, only goes to the log.
 */
package com.example.config.follow

import android.util.Log
import app.chat.ChatRepository
import com.example.config.log.umeng.log.SensorsLogger
import com.example.config.model.CommonResponse
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observable
import org.json.JSONObject
import v1.FollowModel

/**
 * Follows or unfollows a girl through the API. On success FOLLOW_EVENT is posted with the new
 * state, and the change is logged with [tag] (the screen) and [source].
 */
class FollowModule(private val tag: String, private val source: String) {

    enum class FollowType { FOLLOW, UNFOLLOW }

    fun updateFollow(type: FollowType, id: String?, locale: String, nickname: String) {
        // A null or empty id sends no request and posts nothing.
        if (id.isNullOrEmpty()) return
        val follow = type == FollowType.FOLLOW
        val request: Observable<CommonResponse> =
            if (follow) ChatRepository.likeGirl(id) else ChatRepository.dislikeGirl(id)
        // No scheduler is chosen here, so both callbacks run on whatever thread the repository's
        // Observable emits on.
        request.subscribe({
            if (it.code == 0) {
                // Posted before tracking, so subscribers hear of the change even when building the
                // properties fails.
                RxBus.get().post("FOLLOW_EVENT", FollowModel(id, follow))
                val props = JSONObject()
                props.put("author_id", id)
                props.put("locale", locale)
                props.put("nickname", nickname)
                props.put("page", tag)
                props.put("source", source)
                SensorsLogger.getInstance().track(if (follow) "follow" else "unfollow", props)
            } else {
                Log.w(TAG, "$tag ${type.name} $id failed: ${it.msg}")
            }
        }, {
            Log.w(TAG, "$tag ${type.name} $id failed", it)
        })
    }

    private companion object {
        const val TAG = "FollowModule"
    }
}
