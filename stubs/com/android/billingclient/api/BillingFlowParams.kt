// Stand-in for the Play billing client (com.android.billingclient.api), which the registry does
// not serve: what a billing flow is to sell, and to which account.
package com.android.billingclient.api

/**
 * Built in two steps: a ProductDetailsParams builder, which throws IllegalStateException without
 * product details, then a flow builder taking their list and an optional account id.
 */
class BillingFlowParams private constructor(
    val productDetailsParamsList: List<ProductDetailsParams>,
    val obfuscatedAccountId: String?
) {

    class Builder {
        private var productDetailsParamsList: List<ProductDetailsParams> = emptyList()
        private var obfuscatedAccountId: String? = null

        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) =
            apply { productDetailsParamsList = list }

        fun setObfuscatedAccountId(accountId: String) = apply { obfuscatedAccountId = accountId }

        fun build() = BillingFlowParams(productDetailsParamsList, obfuscatedAccountId)
    }

    class ProductDetailsParams private constructor(
        val productDetails: ProductDetails,
        val offerToken: String?
    ) {

        class Builder {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null

            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }

            fun setOfferToken(offerToken: String) = apply { this.offerToken = offerToken }

            fun build() = ProductDetailsParams(
                productDetails ?: throw IllegalStateException("ProductDetails is required"),
                offerToken
            )
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
