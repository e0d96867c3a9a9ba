package app.revenue

/** Where an opened link came from. */
object LinkSource {
    /**
     * Reported verbatim as the link source.
     */
    fun feed(): String = "feed"
}
