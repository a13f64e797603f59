/*
 * Runs the User Messaging Platform consent flow for an activity and reports through one stored
 * ConsentResultCallback whether ads may be requested. requestConsent stores the callback and
 * starts an asynchronous consent-info update. On success it loads and shows the consent form if
 * required. Update errors and form errors report false. The callback lives in a shared field, so a
 * second call replaces the first caller's callback before earlier asynchronous results arrive.
 */
package app.norrelia

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.ConsentResultCallback
import android.app.Activity
import app.util.AppLog
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

object ConsentManager {

    /**
     * Set by requestConsent and read by every result path; while null, results are dropped.
     */
    var callback: ConsentResultCallback? = null

    fun requestConsent(activity: Activity, resultCallback: ConsentResultCallback) {
        callback = resultCallback

        // Built but never attached to the request parameters
        val debugSettings = ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId(StringDecoder.decode("", ""))
            .build()
        val params = ConsentRequestParameters.Builder()
            .build()
        val consentInformation = UserMessagingPlatform.getConsentInformation(AppContext.getApplication())
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            { // 成功回调
                showConsentForm(activity, consentInformation)
            },
            { error ->
                handleConsentError(error)
            }
        )

        // Checked right after the update request starts, not inside its callbacks, so consent
        // stored from an earlier session can report true at once; the callback may then be called
        // again, with true or false, when the asynchronous flow finishes.
        if (consentInformation.canRequestAds()) {
            callback?.onCall(true)
        }
    }

    private fun showConsentForm(activity: Activity, consentInformation: ConsentInformation) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
            handleConsentResult(consentInformation, error)
        }
    }

    private fun handleConsentResult(consentInformation: ConsentInformation, error: FormError?) {
        if (error != null) {
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode("", "") + error.errorCode + StringDecoder.decode("", "") + error.message
            )
            callback?.onCall(false)
        } else {
            // If the form closes without error but ads still cannot be requested, no callback is
            // made, so the caller gets no result for that case.
            if (consentInformation.canRequestAds()) {
                callback?.onCall(true)
            }
        }
    }

    private fun handleConsentError(error: FormError) {
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", "") + error.errorCode + StringDecoder.decode("", "") + error.message
        )
        callback?.onCall(false)
    }


}
