package com.example.config.model

import java.io.Serializable

/**
 * Posted after a rating, to recommend girls like the rated one.
 */
class RateAfterRecommend(
    val uid: String,
    val rating: Float,
    val function: String?
) : Serializable
