package com.example.config

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs blocks on the main thread, or on a background worker. */
object MainThreadHandler {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * There is a single worker thread, so background blocks run one at a time in submission order.
     */
    private val background: ExecutorService = Executors.newSingleThreadExecutor()

    /** Runs the block at once when already on the main thread, else posts it there. */
    fun runOnMain(block: () -> Unit) {
        // On the main thread the block runs before this returns. From other threads it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    /** Posts the block to the main thread, after what is queued there. */
    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun postDelayed(block: () -> Unit, delayMs: Long) {
        handler.postDelayed(block, delayMs)
    }

    fun runInBackground(block: () -> Unit) {
        background.execute(block)
    }
}
