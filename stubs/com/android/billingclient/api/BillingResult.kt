// Stand-in for com.android.billingclient.api.BillingResult: a response code and its message.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String = "")
