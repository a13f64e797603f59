// Stand-in for com.android.billingclient.api.PendingPurchasesParams: kept as given; the local store has no pending purchases.
package com.android.billingclient.api

class PendingPurchasesParams private constructor(internal val oneTimeProducts: Boolean) {
    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }

    class Builder internal constructor() {
        private var oneTimeProducts = false

        fun enableOneTimeProducts(): Builder {
            oneTimeProducts = true
            return this
        }

        fun build(): PendingPurchasesParams = PendingPurchasesParams(oneTimeProducts)
    }
}
