// Stand-in for the Play billing client (com.android.billingclient.api), which the registry does
// not serve: which products a details query asks for.
package com.android.billingclient.api

/**
 * Holds the products a details query names, each from its own builder; no builder checks its
 * input.
 */
class QueryProductDetailsParams private constructor(val productList: List<Product>) {

    class Builder {
        private var productList: List<Product> = emptyList()

        fun setProductList(productList: List<Product>) = apply { this.productList = productList }

        fun build() = QueryProductDetailsParams(productList)
    }

    class Product private constructor(val productId: String, val productType: String) {

        class Builder {
            private var productId = ""
            private var productType = ""

            fun setProductId(productId: String) = apply { this.productId = productId }

            fun setProductType(productType: String) = apply { this.productType = productType }

            fun build() = Product(productId, productType)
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
