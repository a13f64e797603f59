/*
 * Handles a consent answer that must arrive as a non-null Boolean and applies it to the ad SDKs
 * before starting ads. It logs the answer and forwards it to IronSource as metadata. It then sets
 * the Facebook data processing options and writes an entry to the default shared preferences. A
 * grant clears the options, while a refusal sets three values, the last one derived from the
 * region saved in PrefsStore. Only after that does it call AppContext.initAds() and store a true
 * flag in PrefsStore.
 */
package ad.loader

import strings.StringDecoder

import android.app.Application
import android.preference.PreferenceManager
import app.util.AppLog
import app.util.PrefsStore
import com.example.ad_lib.sdk.bean.WCallback
import com.facebook.ads.AdSettings
import com.ironsource.mediationsdk.IronSource

class ConsentCallback : WCallback<Any?> {
    override fun onCall(value: Any?) {
        // The cast throws for null or any non-Boolean value, so none of the settings below are
        // applied in that case.
        val consent = value as Boolean
        val demConsent = StringDecoder.decode("", "") + consent
        AppLog.logDebug(AppLog.defaultTag, demConsent)
        IronSource.setMetaData(
            StringDecoder.decode("", ""),
            consent.toString()
        )
        val application: Application = AppContext.getApplication()
        val defaultSharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication())
        if (consent) {
            // An empty array sets no data processing options.
            AdSettings.setDataProcessingOptions(emptyArray<String>())
            defaultSharedPreferences.edit()
                .putString(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                ).apply()
        } else {
            val ccpa = StringDecoder.decode("", "")
            val country = StringDecoder.decode("", "")
            val prefsStore = PrefsStore.getInstance()
            val regionKey = StringDecoder.decode("", "")
            // regionStr stays empty when PrefsStore has no preferences object, and it is then
            // matched like any other value.
            var regionStr = ""
            val preferences = prefsStore.getPreferences()
            if (preferences != null) {
                regionStr = preferences.getString(regionKey, regionStr)!!
            }
            // Map the stored region to its data processing option
            val region = when (regionStr) {
                // Branches are checked from the top and the first equal string wins; a region
                // matching none of them takes the else value.
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }
            // Unlike the consent branch, this passes three values: the two decoded constants and
            // the mapped region.
            AdSettings.setDataProcessingOptions(arrayOf(ccpa, country, region))
            defaultSharedPreferences.edit()
                .putString(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                ).apply()
        }
        // Ad initialization runs only after the SDK options and the preference above have been
        // written.
        AppContext.initAds()
        // This flag is set to true on every call, whether consent was given or refused.
        PrefsStore.getInstance()
            .put(StringDecoder.decode("", ""), true)
    }
}
