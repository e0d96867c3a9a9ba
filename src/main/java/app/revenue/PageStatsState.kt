package app.revenue

import com.example.config.CommonConfig

/** Page names reported to the page-flow tracker, and the user type sent with them. */
object PageStatsState {
    fun meetPage(): String = "meet_page"

    fun livePage(): String = "live_page"

    fun videoCallPage(): String = "video_call_page"

    fun lockVipPage(): String = "lock_vip_page"

    fun authorPage(): String = "author_page"

    /**
     * Read on every call, so the user type follows VIP changes without caching.
     */
    fun getUserType(): String = if (CommonConfig.getInstance().isVip()) "vip" else "normal"
}
