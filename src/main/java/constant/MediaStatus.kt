package constant

/** States of a seat's camera and microphone. */
object MediaStatus {
    /**
     * Plain strings, so comparisons are exact and case-sensitive.
     */
    fun open(): String = "open"

    fun close(): String = "close"
}
