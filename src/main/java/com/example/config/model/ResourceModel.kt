/*
 * Holds a nullable list of cover strings and nothing else.
 */
package com.example.config.model

import java.io.Serializable

class ResourceModel : Serializable {
    var coverList: List<String>? = null
}
