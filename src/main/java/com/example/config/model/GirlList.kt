package com.example.config.model

import java.io.Serializable

/**
 * A page of girls from the recommend and hot lists.
 */
class GirlList : Serializable {
    /**
     * itemList may be null as well as empty.
     */
    var itemList: ArrayList<Girl>? = null
}
