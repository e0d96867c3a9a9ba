/*
 * Wraps a single nullable url string in a Java-serializable type.
 */
package com.example.config.model

import java.io.Serializable

class PayInfo : Serializable {
    var url: String? = null
}
