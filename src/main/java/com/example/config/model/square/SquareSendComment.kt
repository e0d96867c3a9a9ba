package com.example.config.model.square

import java.io.Serializable

/**
 * Body of a new comment.
 */
class SquareSendComment : Serializable
