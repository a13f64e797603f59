/*
 * Holds shared region-check state and a yes/no dialog. showConfirmDialog shows a non-cancelable
 * AlertDialog whose buttons pass true or false to a ConsentCallback and then dismiss it.
 * regionCheckCallback and targetRegions are read by IpLookupCallback, which tells the callback
 * whether a looked-up province is in targetRegions. getCountryCode supplies the locale-based
 * country that IpLookupCallback falls back on.
 */
package app.norrelia

import strings.StringDecoder

import ad.loader.RegionCheckCallback
import ad.loader.ConsentCallback
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import com.example.ad_lib.sdk.bean.WCallback
import java.util.Locale

object DialogHelper {

    /**
     * Read by IpLookupCallback on every outcome, so it must be set before the lookup's response
     * arrives or the result is lost.
     */
    var regionCheckCallback: RegionCheckCallback? = null

    fun showConfirmDialog(activity: Activity, callback: ConsentCallback) {
        AlertDialog.Builder(activity).apply {
            setTitle(StringDecoder.decode("", ""))
            setMessage(
                StringDecoder.decode(
                    "", ""
                )
            )
            setPositiveButton(
                StringDecoder.decode("", "")
            ) { dialog, _ -> onPositiveClick(callback, dialog) }
            setNegativeButton(
                StringDecoder.decode("", "")
            ) { dialog, _ -> onNegativeClick(callback, dialog) }
            // Back presses and outside taps cannot close the dialog, so the callback is reached
            // only through one of the two buttons.
            setCancelable(false)
        }.create().show()
    }

    private fun onPositiveClick(callback: WCallback<Boolean>, dialog: DialogInterface) {
        callback.onCall(true)
        dialog.dismiss()
    }

    private fun onNegativeClick(callback: WCallback<Boolean>, dialog: DialogInterface) {
        callback.onCall(false)
        dialog.dismiss()
    }

    var ipLookupStarted = false

    /**
     * IpLookupCallback compares the province against these entries with exact, case-sensitive
     * equality.
     */
    val targetRegions = arrayOf(
        StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
        StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
        StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")
    )


    fun getCountryCode(application: Application): String? {
        val configuration = application.resources.configuration
        val localeList = configuration.locales
        return if (localeList.size() > 0) {
            // Only the first, highest-priority locale is used, lowercased with the English locale
            // so the result doesn't depend on the device language; "US" becomes "us", and a locale
            // without a region gives an empty string rather than null.
            localeList.get(0).country.lowercase(Locale.ENGLISH)
        } else {
            null
        }
    }

}
