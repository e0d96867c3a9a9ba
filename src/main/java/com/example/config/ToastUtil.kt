package com.example.config

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/** Shows a string resource as a short toast, on the main thread. */
object ToastUtil {
    private val handler = Handler(Looper.getMainLooper())

    fun show(@StringRes resId: Int) {
        // The toast is posted even from the main thread, so it shows after the current work.
        handler.post {
            Toast.makeText(AppContextHolder.context(), resId, Toast.LENGTH_SHORT).show()
        }
    }
}
