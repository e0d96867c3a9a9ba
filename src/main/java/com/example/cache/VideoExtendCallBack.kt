package com.example.cache

/**
 * Told when a player hides its cover because the first video frame has been drawn.
 */
interface VideoExtendCallBack {
    /**
     * The callback gets no frame or player details.
     */
    fun onCoverHidden()
}
