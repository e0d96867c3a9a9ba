/*
 * Holds an untyped list of tags; Api.tagList returns this type.
 */
package com.example.config.model

import java.io.Serializable

class TagListModel : Serializable {
    var itemList: ArrayList<Any>? = null
}
