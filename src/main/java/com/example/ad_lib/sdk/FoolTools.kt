package com.example.ad_lib.sdk

import android.app.Application
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import java.security.MessageDigest

/**
 * The app-signature check: an entry matches when it is the SHA-1 or SHA-256 fingerprint
 * (hex, with or without colons, any case) of a certificate the running app is signed with.
 */
object FoolTools {
    /** Checks the entry against the app's signing certificates. */
    fun isFool(app: Application, entry: String): Boolean {
        val signatures = try {
            if (Build.VERSION.SDK_INT >= 28) {
                app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                signaturesOf(app)
            }
        } catch (e: Exception) {
            null
        }
        return matches(signatures, entry)
    }

    /** The same check, run again when an interstitial shows, on the package's signatures. */
    fun isCute(app: Application, entry: String): Boolean {
        val signatures = try {
            signaturesOf(app)
        } catch (e: Exception) {
            null
        }
        return matches(signatures, entry)
    }

    @Suppress("DEPRECATION")
    private fun signaturesOf(app: Application): Array<Signature>? =
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SIGNATURES).signatures

    private fun matches(signatures: Array<Signature>?, entry: String): Boolean {
        val wanted = entry.replace(":", "").trim().lowercase()
        if (wanted.isEmpty() || signatures == null) return false
        return signatures.any { signature ->
            listOf("SHA-1", "SHA-256").any { algorithm ->
                MessageDigest.getInstance(algorithm).digest(signature.toByteArray())
                    .joinToString("") { "%02x".format(it) } == wanted
            }
        }
    }
}
