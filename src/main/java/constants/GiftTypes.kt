package constants

/** Gift types that never count as a paid gift. */
object GiftTypes {
    /**
     * Matching is exact and case-sensitive on these two strings.
     */
    fun likeType(): String = "like"

    fun readType(): String = "read"
}
