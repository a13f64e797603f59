// Stand-in for com.android.billingclient.api.BillingClientStateListener: told when the local store connects.
package com.android.billingclient.api

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}
