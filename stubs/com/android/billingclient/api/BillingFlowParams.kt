// Stand-in for com.android.billingclient.api.BillingFlowParams: the products (and offer) a billing flow is launched for.
package com.android.billingclient.api

class BillingFlowParams private constructor(internal val productDetailsParamsList: List<ProductDetailsParams>) {
    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }

    class Builder internal constructor() {
        private var list: List<ProductDetailsParams> = emptyList()

        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>): Builder {
            list = ArrayList(productDetailsParamsList)
            return this
        }

        /**
         * An empty list builds here, whereas the real builder throws IllegalArgumentException when
         * no product details were set.
         */
        fun build(): BillingFlowParams = BillingFlowParams(list)
    }

    class ProductDetailsParams private constructor(
        internal val productDetails: ProductDetails,
        internal val offerToken: String?,
    ) {
        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }

        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null

            fun setProductDetails(productDetails: ProductDetails): Builder {
                this.productDetails = productDetails
                return this
            }

            fun setOfferToken(offerToken: String): Builder {
                this.offerToken = offerToken
                return this
            }

            fun build(): ProductDetailsParams =
                ProductDetailsParams(productDetails!!, offerToken)
        }
    }
}
