package route

/** Types of a floating entrance. */
object EntranceTypes {
    /**
     * Compared as the exact string "game".
     */
    fun game(): String = "game"
}
