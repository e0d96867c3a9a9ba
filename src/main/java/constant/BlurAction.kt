package constant

/** Live-room actions that blur or unblur a seat's video. */
object BlurAction {
    /**
     * Plain strings, so senders and receivers must use these functions to agree.
     */
    fun blur(): String = "blur"

    fun unblur(): String = "unblur"
}
