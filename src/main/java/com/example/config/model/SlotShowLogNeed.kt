/*
 * Pairs the previous page with the source channel; both are nullable and fixed once constructed.
 */
package com.example.config.model

import java.io.Serializable

class SlotShowLogNeed(
    val previous_page: String?,
    val source_channel: String?
) : Serializable
