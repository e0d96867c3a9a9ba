package com.example.config.log.umeng.log

import com.example.config.model.Girl
import org.json.JSONObject

/**
 * Page-flow tracker: keeps the page and channel fields set by the screens before they navigate,
 * and sends them along with the click and popup events it logs.
 */
object TrackLogger {
    /**
     * Keeps insertion order, so the JSON lists fields in the order they were first set. Every
     * access holds this map's lock.
     */
    private val fields = LinkedHashMap<String, String>()
    /**
     * Starts empty and is changed only by setCurrentPage.
     */
    private var lastPage = ""

    private fun set(key: String, value: String) {
        synchronized(fields) { fields[key] = value }
    }

    /**
     * A key that was never set reads as an empty string, never as null.
     */
    private fun get(key: String): String = synchronized(fields) { fields[key] ?: "" }

    /** The page that was current before the latest setCurrentPage. */
    fun lastPage(): String = lastPage

    fun setCurrentPage(page: String) {
        // Order matters: the old current page is saved before it is overwritten. E.g.
        // setCurrentPage("home") then setCurrentPage("live") leaves lastPage() as "home".
        lastPage = get("current_page")
        set("current_page", page)
    }

    fun setNextPage(page: String) = set("next_page", page)

    fun setPreviousPage(page: String) = set("previous_page", page)

    fun setSourcePage(page: String) = set("source_page", page)

    fun setSourceChannel(channel: String) = set("source_channel", channel)

    fun setPageType(value: String) = set("page_type", value)

    fun setTargetPage(value: String) = set("target_page", value)

    fun setEntrancePage(value: String) = set("entrance_page", value)

    fun setLastPageType(value: String) = set("last_page_type", value)

    fun setLastTargetPage(value: String) = set("last_target_page", value)

    fun setFromPage(value: String) = set("from_page", value)

    fun setFromAction(value: String) = set("from_action", value)

    fun setClickPage(value: String) = set("click_page", value)

    fun setClickAction(value: String) = set("click_action", value)

    fun setUserId(userId: String) = set("user_id", userId)

    fun setUserType(userType: String) = set("user_type", userType)

    /** The channel the user came through (the source channel). */
    fun channelName(): String = get("source_channel")

    /** The page that channel started from (the source page). */
    fun channelId(): String = get("source_page")

    fun logGirlClick(page: String, girl: Girl, channel: String, clickType: String, action: String, event: String) {
        val json = flowJson()
        // Event fields are put after the flow fields and replace any flow field of the same name.
        json.put("page_url", page)
        json.put("author_id", girl.authorId ?: girl.udid ?: "")
        json.put("channel", channel)
        json.put("element_type", clickType)
        json.put("action_type", action)
        SensorsLogger.getInstance().track(event, json)
    }

    fun logPopShow(from: String?, event: String) {
        val json = flowJson()
        // A null origin is sent as an empty string.
        json.put("from", from ?: "")
        SensorsLogger.getInstance().track(event, json)
    }

    /**
     * Copied under the lock, so the event fields added afterwards never change the stored flow
     * fields.
     */
    private fun flowJson(): JSONObject = synchronized(fields) { JSONObject(fields) }
}
