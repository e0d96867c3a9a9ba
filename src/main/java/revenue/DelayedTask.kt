package revenue

/** The buy reason reported when the VIP page is opened without one. */
object DelayedTask {
    /**
     * Sent unchanged as the reason value.
     */
    fun defaultReason(): String = "default"
}
