// Stand-in for the Play billing client (com.android.billingclient.api), which the registry does
// not serve.
package com.android.billingclient.api

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, details: List<ProductDetails>)
}
