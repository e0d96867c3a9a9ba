package constant

/** States of a live-room seat. */
object JoinStatus {
    /**
     * A seat state is a plain string, so matching is exact.
     */
    fun join(): String = "join"

    fun joinSuccess(): String = "join_success"

    fun unJoin(): String = "un_join"

    fun connecting(): String = "connecting"
}
