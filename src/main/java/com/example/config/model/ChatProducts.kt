/*
 * The VIP and coin SKU lists of ConfigData; both start empty, never null.
 */
package com.example.config.model

import java.io.Serializable

class ChatProducts : Serializable {
    var VIP: ArrayList<SkuModel> = ArrayList()

    var coins: ArrayList<SkuModel> = ArrayList()
}
