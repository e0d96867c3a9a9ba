// Stand-in for the Play billing client (com.android.billingclient.api), which the registry does
// not serve: a product the store offers. The stand-in store offers only what a test adds to
// BillingClient.offeredProducts.
package com.android.billingclient.api

class ProductDetails(
    val productId: String,
    val productType: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = null
) {
    class SubscriptionOfferDetails(val offerToken: String)
}
