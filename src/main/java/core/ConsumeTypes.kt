package core

/** Consume types of a coin deduction. */
object ConsumeTypes {
    /**
     * The only consume type named here, compared as an exact string.
     */
    fun getLiveType(): String = "live"
}
