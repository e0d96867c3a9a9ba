package tracking

/** Where a card click came from. */
object ClickChannels {
    /**
     * Reported verbatim as the origin of a click; the two values must stay distinct.
     */
    fun profileCard(): String = "profile_card"

    fun chatCard(): String = "chat_card"
}
