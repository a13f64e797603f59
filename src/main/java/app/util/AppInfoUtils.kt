/*
 * Reads facts about the app's own package: version code, SDK levels, manifest metadata and APK
 * size. It also copies text to the clipboard, tracking an event and showing a toast. Every lookup
 * uses the calling context's package name. Failed lookups return a fallback value rather than
 * throwing.
 */
package app.util

import strings.StringDecoder

import ad.loader.EventTracker
import ad.loader.MessageBuilder
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import java.io.File
import java.util.Locale

object AppInfoUtils {

    // ------------------- 1. Version Info -------------------
    fun getVersionCode(context: Context): Long {
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // On API 28 and later the long version code is returned. Older devices give the int
            // code widened to Long. An unknown package gives 0.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0L
        }
    }

    // ------------------- 2. SDK Info -------------------
    fun getMinSdkVersion(context: Context): Int {
        val appInfo = context.applicationInfo
        return appInfo.minSdkVersion
    }

    fun getTargetSdkVersion(context: Context): Int {
        val appInfo = context.applicationInfo
        return appInfo.targetSdkVersion
    }

    // ------------------- 3. MetaData Info -------------------
    fun getMetaData(context: Context, key: String): String? {
        return try {
            val packageManager = context.packageManager
            val appInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = appInfo.metaData
            // The result is null when the app declares no metadata bundle, when the key is absent,
            // or when the value is not a String.
            bundle?.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    // ------------------- 4. Copy to Clipboard -------------------
    fun copyToClipboard(context: Context, label: String?, text: String?) {
        EventTracker.track(label, StringDecoder.decode("", ""), "", "", text)
        // The service is looked up by a decoded name and cast to ClipboardManager, so that name
        // must resolve to the clipboard service.
        val clipboard = context.getSystemService(StringDecoder.decode("", "")) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, MessageBuilder.buildMessage("", "", StringBuilder(), text), Toast.LENGTH_SHORT).show()
    }

    // ------------------- 5. APK SIZE  -------------------
    fun getApkSizeMb(context: Context): Double {
        return try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            val file = File(appInfo.sourceDir)
            val sizeInBytes = file.length()
            String.format(Locale.US, StringDecoder.decode("", ""), sizeInBytes / 1024.0 / 1024.0).toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            -1.0
        }
    }
}
