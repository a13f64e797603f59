// Stand-in for com.google.android.ump.ConsentForm: only its dismissed listener is used (no form is ever shown here).
package com.google.android.ump

interface ConsentForm {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}
