package com.example.config

import app.chat.ApiCallback
import app.chat.ChatRepository
import app.chat.GsonProvider
import com.example.config.model.LoginModel

/**
 * Signs in a guest account tied to this device until the user logs in for real. The device id is
 * the user id until the server answers with the account's own id and values.
 */
object LoginHelper {
    fun startLoginMock() {
        val udid = DeviceIdProvider.getUdid()
        // The device id stands in only when no user id is stored, so an existing id is kept.
        if (UserSession.getUserId().isEmpty()) {
            UserSession.setUserId(udid)
        }
        ChatRepository.loginOrRegister(udid, "", udid, false, object : ApiCallback() {
            override fun onNext(t: Any) {
                val gson = GsonProvider.getGson()
                // The untyped answer is turned back into JSON to read it as LoginModel.
                val user = gson.fromJson(gson.toJson(t), LoginModel::class.java)
                // An empty or missing id in the answer leaves the current id in place.
                user.userId?.takeIf { it.isNotEmpty() }?.let { UserSession.setUserId(it) }
                CommonConfig.getInstance().saveUser(user)
            }
        })
    }
}
