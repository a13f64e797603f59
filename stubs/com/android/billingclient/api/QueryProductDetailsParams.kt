// Stand-in for com.android.billingclient.api.QueryProductDetailsParams: the products (id + type) a product query asks for.
package com.android.billingclient.api

class QueryProductDetailsParams private constructor(internal val productList: List<Product>) {
    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }

    class Builder internal constructor() {
        private var productList: List<Product> = emptyList()

        fun setProductList(productList: List<Product>): Builder {
            this.productList = ArrayList(productList)
            return this
        }

        /**
         * An empty product list builds here, whereas the real builder rejects it with
         * IllegalArgumentException.
         */
        fun build(): QueryProductDetailsParams = QueryProductDetailsParams(productList)
    }

    class Product private constructor(internal val productId: String, internal val productType: String) {
        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }

        /** The product id (billing/BillingManager.kt calls it by this name). */
        fun zza(): String = productId

        class Builder internal constructor() {
            private var productId = ""
            private var productType = ""

            fun setProductId(productId: String): Builder {
                this.productId = productId
                return this
            }

            fun setProductType(productType: String): Builder {
                this.productType = productType
                return this
            }

            fun build(): Product = Product(productId, productType)
        }
    }
}
