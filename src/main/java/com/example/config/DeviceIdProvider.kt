package com.example.config

import android.content.Context
import java.util.UUID

/** The device id (udid): made once on first use and kept in the app's preferences. */
object DeviceIdProvider {
    private const val PREFS_NAME = "device_id"
    private const val KEY_UDID = "udid"
    private var udid: String? = null

    @JvmStatic
    @Synchronized
    fun getUdid(): String {
        // After the first call the id comes from this cache, so preferences are read once per
        // process.
        udid?.let { return it }
        val prefs = AppContextHolder.context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A new id is made only when none is stored, e.g. on first launch or after app data is
        // cleared.
        val id = prefs.getString(KEY_UDID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_UDID, it).apply()
        }
        udid = id
        return id
    }
}
