package router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.example.config.model.Girl
import com.example.other.aiphoto.AIPhotoActivity
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.couple.CoupleZoneActivity
import com.example.other.likeme.LikeMeActivity
import com.example.other.liveroom.LiveRoomActivity

/** Opens the app's screens that several pages lead to. */
object Navigator {
    /**
     * These keys are private. The opened screens must read the same strings.
     */
    private const val SOURCE_KEY = "source"
    private const val POSITION_KEY = "position"
    private const val FROM_POPUP_KEY = "from_popup"
    private const val DEFAULT_ADMIN_KEY = "default_admin"
    private const val GIRL_KEY = "girl"

    /** Opens a girl's profile; "real" users are opened by user id, the way toAuthor does. */
    fun openProfile(activity: Activity, girl: Girl, source: String, position: Int, fromPopup: Boolean) {
        val bundle = Bundle()
        bundle.putString(AuthorFragment.AuthorArgs.authorIdKey(), girl.udid)
        bundle.putString(AuthorFragment.AuthorArgs.avatarKey(), girl.avatar)
        bundle.putString(AuthorFragment.AuthorArgs.nicknameKey(), girl.nickname)
        bundle.putString(AuthorFragment.AuthorArgs.typeKey(), girl.type)
        // For real users the id moves to userIdKey and authorId is blanked, so the page looks them
        // up by user id.
        if (girl.type == "real") {
            bundle.putString(AuthorFragment.AuthorArgs.userIdKey(), girl.udid)
            bundle.putString(AuthorFragment.AuthorArgs.authorIdKey(), "")
        }
        bundle.putString(AuthorFragment.AuthorArgs.sourceKey(), source)
        bundle.putInt(POSITION_KEY, position)
        bundle.putBoolean(FROM_POPUP_KEY, fromPopup)
        activity.startActivity(Intent(activity, AuthorDetailActivity::class.java).putExtras(bundle))
    }

    /** Opens the chat with the app's support account. */
    fun openAdminChat(activity: Activity, isDefaultAdmin: Boolean) {
        val intent = Intent(activity, ChatDetailActivity::class.java)
        intent.putExtra(ChatDetailActivity.typeKey(), "admin")
        intent.putExtra(DEFAULT_ADMIN_KEY, isDefaultAdmin)
        activity.startActivity(intent)
    }

    /** Opens the couple space of the user and girl named in data (PARAM_USERID, PARAM_GIRLID). */
    fun openCoupleZone(context: Context, data: Bundle) {
        // Goes through start(), so it also works from a context that is not an activity.
        start(context, Intent(context, CoupleZoneActivity::class.java).putExtras(data))
    }

    fun openLikeMe(activity: Activity) {
        activity.startActivity(Intent(activity, LikeMeActivity::class.java))
    }

    fun openAiPhoto(activity: Activity) {
        activity.startActivity(Intent(activity, AIPhotoActivity::class.java))
    }

    /**
     * Uses start(), so a service or application context adds FLAG_ACTIVITY_NEW_TASK.
     */
    fun openLiveRoom(girl: Girl, context: Context, source: String) {
        val intent = Intent(context, LiveRoomActivity::class.java)
        intent.putExtra(GIRL_KEY, girl)
        intent.putExtra(SOURCE_KEY, source)
        start(context, intent)
    }

    // A context that is not an activity can start an activity only in a new task.
    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
