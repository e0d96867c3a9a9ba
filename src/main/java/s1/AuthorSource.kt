package s1

/** Where the author page was opened from. */
object AuthorSource {
    /**
     * Returns the constant "meet".
     */
    fun meet(): String = "meet"
}
