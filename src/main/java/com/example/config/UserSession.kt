package com.example.config

/** The signed-in user's id, kept across launches; empty while nobody is signed in. */
object UserSession {
    private const val KEY_USER_ID = "user_id"

    /**
     * A missing or null value reads as "".
     */
    fun getUserId(): String = ListStorage.getInstance().getString(KEY_USER_ID, "") ?: ""

    fun setUserId(userId: String) {
        ListStorage.getInstance().putString(KEY_USER_ID, userId)
    }
}
