package tracking

/** Page and action names reported from a live room. */
object UserSession {
    /**
     * Not com.example.config.UserSession, the one that holds the signed-in user id.
     */
    fun roomPage(): String = "room_page"

    fun seatAction(): String = "seat_action"
}
