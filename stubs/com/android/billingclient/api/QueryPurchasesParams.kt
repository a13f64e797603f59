// Stand-in for com.android.billingclient.api.QueryPurchasesParams: the product type a purchase query asks for.
package com.android.billingclient.api

class QueryPurchasesParams private constructor(internal val productType: String) {
    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }

    class Builder internal constructor() {
        private var productType = ""

        fun setProductType(productType: String): Builder {
            this.productType = productType
            return this
        }

        /**
         * Builds even when no product type was set, whereas the library's build throws
         * IllegalArgumentException then.
         */
        fun build(): QueryPurchasesParams = QueryPurchasesParams(productType)
    }
}
