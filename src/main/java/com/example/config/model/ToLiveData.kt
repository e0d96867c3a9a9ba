/*
 * Pairs a nullable Girl with a nullable input channel string; neither can change after
 * construction.
 */
package com.example.config.model

import java.io.Serializable

class ToLiveData(
    val girl: Girl?,
    val inputChannel: String?
) : Serializable
