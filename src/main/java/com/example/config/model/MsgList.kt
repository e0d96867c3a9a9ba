/*
 * Holds a nullable list of ItemList entries, a nested type with no fields of its own.
 */
package com.example.config.model

import java.io.Serializable

class MsgList : Serializable {
    var itemList: ArrayList<ItemList>? = null

    class ItemList : Serializable
}
