package app.norrelia

import ad.loader.BooleanCallback
import ad.loader.ConsentCallback
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import com.example.ad_lib.sdk.bean.WCallback
import decoder.Base64Decoder
import java.util.Locale

object DialogHelper {

    var callback: BooleanCallback? = null

    fun showConfirmDialog(activity: Activity, callback: ConsentCallback) {
        AlertDialog.Builder(activity).apply {
            setTitle(Base64Decoder.decode("", ""))
            setMessage(
                Base64Decoder.decode(
                    "", ""
                )
            )
            setPositiveButton(
                Base64Decoder.decode("", "")
            ) { dialog, _ -> onPositiveClick(callback, dialog) }
            setNegativeButton(
                Base64Decoder.decode("", "")
            ) { dialog, _ -> onNegativeClick(callback, dialog) }
            setCancelable(false)
        }.create().show()
    }

    private fun onPositiveClick(callback: WCallback, dialog: DialogInterface) {
        callback.onCall(true)
        dialog.dismiss()
    }

    private fun onNegativeClick(callback: WCallback, dialog: DialogInterface) {
        callback.onCall(false)
        dialog.dismiss()
    }

    var enabled = false

    val lookupStrings = arrayOf(
        Base64Decoder.decode("", ""), Base64Decoder.decode("", ""), Base64Decoder.decode("", ""),
        Base64Decoder.decode("", ""), Base64Decoder.decode("", ""), Base64Decoder.decode("", ""),
        Base64Decoder.decode("", ""), Base64Decoder.decode("", ""), Base64Decoder.decode("", "")
    )


    fun getCountryCode(application: Application): String? {
        val configuration = application.resources.configuration
        val localeList = configuration.locales
        return if (localeList.size() > 0) {
            localeList.get(0).country.lowercase(Locale.ENGLISH)
        } else {
            null
        }
    }

}
