package v1

/** Payload of FOLLOW_EVENT: a user whose follow state changed. */
class FollowModel(private val id: String?, private val followed: Boolean) {
    /**
     * Null is allowed by the constructor, so a caller must check before using it.
     */
    fun userId(): String? = id

    fun isFollowed(): Boolean = followed
}
