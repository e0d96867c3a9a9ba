package common

import android.os.Handler
import android.os.Looper

/** Runs a task on the main thread after a delay. */
object DelayedTask {
    /**
     * Created once. Posting works from any thread, and the task runs on the main one.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun post(task: () -> Unit, delayMs: Long) {
        handler.postDelayed({ task() }, delayMs)
    }
}
