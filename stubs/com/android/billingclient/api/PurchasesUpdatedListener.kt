// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener: gets the end of a billing flow.
package com.android.billingclient.api

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}
