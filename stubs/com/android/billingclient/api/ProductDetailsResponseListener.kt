// Stand-in for com.android.billingclient.api.ProductDetailsResponseListener: gets the products the local store holds.
package com.android.billingclient.api

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}
