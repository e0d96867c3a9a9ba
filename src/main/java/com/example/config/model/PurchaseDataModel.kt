package com.example.config.model

import java.io.Serializable

/**
 * The order the server confirmed for a purchase.
 */
class PurchaseDataModel : Serializable
