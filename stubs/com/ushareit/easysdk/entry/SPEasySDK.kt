// Stand-in for the payment SDK com.ushareit.easysdk, which the registry does not serve. It only
// keeps what init was given; no payment is ever made through it.
package com.ushareit.easysdk.entry

import android.content.Context

object SPEasySDK {

    var appId: String? = null
        private set

    @JvmStatic
    fun init(context: Context, appId: String) {
        this.appId = appId
    }
}
