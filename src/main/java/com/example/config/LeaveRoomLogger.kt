package com.example.config

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

/**
 * Shows a short message to the user as a toast (on the main thread, from any thread) and logs it;
 * d only logs it.
 */
object LeaveRoomLogger {
    private const val TAG = "LeaveRoomLogger"
    private val handler = Handler(Looper.getMainLooper())

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun show(msg: String) {
        Log.d(TAG, msg)
        // Toasts need the main looper, so posting lets worker threads call show().
        handler.post {
            Toast.makeText(AppContextHolder.context(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
