/*
 * Writes debug-level messages to Logcat, all under one fixed tag.
 */
package common

import android.util.Log

object ErrorLogger {
    private const val TAG = "ErrorLogger"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
