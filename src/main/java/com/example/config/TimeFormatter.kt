package com.example.config

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * formatDate uses the device time zone. It makes a new formatter per call, since SimpleDateFormat
 * is not thread-safe.
 */
object TimeFormatter {
    /** The date of [timeMillis] as yyyy-MM-dd. */
    fun formatDate(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timeMillis))
}
