// Stand-in for com.google.android.ump.ConsentInformation: the consent info update always succeeds (on the main thread)
// and finds that consent is not required, after which ads can be requested.
package com.google.android.ump

import android.app.Activity
import android.os.Handler
import android.os.Looper

class ConsentInformation internal constructor() {
    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }

    /** True once an info update has found that consent is not required. */
    private var consentNotRequired = false

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        Handler(Looper.getMainLooper()).post {
            consentNotRequired = true
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }

    fun canRequestAds(): Boolean = consentNotRequired
}
