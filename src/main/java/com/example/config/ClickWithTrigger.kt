package com.example.config

import android.view.View
import java.util.WeakHashMap

/**
 * Weak keys, so a view that is no longer referenced drops its entry.
 */
private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * Sets a click listener that ignores clicks coming within [time] ms of the last accepted one.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        // A view never clicked reads 0, so its first click always passes. With 600, clicks at 1000
        // ms and 1500 ms accept only the first.
        if (now - (lastClickTimes[this] ?: 0L) >= time) {
            lastClickTimes[this] = now
            block(it as T)
        }
    }
}
