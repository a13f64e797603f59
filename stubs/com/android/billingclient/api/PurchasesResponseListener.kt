// Stand-in for com.android.billingclient.api.PurchasesResponseListener: gets the purchases the local store holds.
package com.android.billingclient.api

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}
