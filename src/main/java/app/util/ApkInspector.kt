/*
 * Opens the installed APK as a zip and reports whether it holds an entry under a given directory
 * that ends with a decoded suffix.
 */
package app.util

import strings.StringDecoder

import android.content.Context
import java.util.zip.ZipFile

object ApkInspector {
    fun hasApkDirectory(context: Context, dirName: String): Boolean {
        return try {
            val sourcePath = context.applicationInfo.sourceDir
            // use closes the zip on both the found and not-found paths.
            ZipFile(sourcePath).use { zip ->
                val entries = zip.entries()
                var found = false
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    val entryName = entry.name
                    // The match needs the decoded prefix, then dirName, then a slash, so a
                    // directory name that only shares a prefix does not match.
                    if (entryName.startsWith(StringDecoder.decode("", "") + dirName + '/') &&
                        entryName.endsWith(StringDecoder.decode("", ""))
                    ) {
                        found = true
                        break
                    }
                }
                found
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
