/*
 * Lists sign-in items whose reward is untyped; Api.getSignList returns this type.
 */
package com.example.config.model

import java.io.Serializable

class SignModel : Serializable {
    var itemList: List<SignItem>? = null

    class SignItem : Serializable {
        var reward: Any? = null
    }
}
