package com.example.config.model

import java.io.Serializable

/**
 * A floating entrance / banner item.
 */
class FloatEntranceData : Serializable {
    /**
     * type is a free string; no fixed set of values is defined here.
     */
    var type: String? = null

    var iconUrl: String? = null

    var uri: String? = null
}
