package com.example.config

/** Signs in a guest account tied to this device until the user logs in for real. */
object LoginHelper {
    fun startLoginMock() {
        if (UserSession.getUserId().isEmpty()) {
            UserSession.setUserId(DeviceIdProvider.getUdid())
        }
    }
}
