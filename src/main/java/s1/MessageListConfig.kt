package s1

object MessageListConfig {
    /** The message-list tab of the girls the user liked, posted with SHOW_MSG_LIST. */
    fun likedTab(): String = "liked"
}
