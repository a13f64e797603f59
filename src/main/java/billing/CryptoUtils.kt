/*
 * Encrypts strings with a javax.crypto Cipher and returns Base64 text, and hashes strings into
 * lowercase hex with a MessageDigest. The key, IV, transformation and algorithm are read from
 * StringDecoder once, when the object is first initialized, and every encrypt call shares them.
 */
package billing

import strings.StringDecoder

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

object CryptoUtils {
    
    val KEY = StringDecoder.decrypt("", "")
    val IV = StringDecoder.decrypt("", "")
    val TRANSFORMATION = StringDecoder.decrypt("", "")
    val ALGORITHM = StringDecoder.decrypt("", "")

    fun encrypt(value: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The key and IV are the UTF-8 bytes of their strings, so their byte lengths must suit the
        // chosen cipher or cipher.init throws.
        val secretKeySpec = SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), ALGORITHM)
        val ivParameterSpec = IvParameterSpec(IV.toByteArray(Charsets.UTF_8))
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
        val encrypted = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    fun digestHex(input: String): String {
        val messageDigest = MessageDigest.getInstance(StringDecoder.decrypt("", ""))
        messageDigest.update(input.toByteArray(Charsets.UTF_8))
        val digest = messageDigest.digest()
        val hexString = StringBuffer()
        for (i in digest.indices) {
            // Masking with 0xff turns a negative byte such as -1 into 255, which gives "ff" rather
            // than a sign-extended hex string.
            val hex = Integer.toHexString(0xff and digest[i].toInt())
            // Pad single-digit bytes to two hex characters
            if (hex.length == 1) {
                hexString.append('0')
            }
            hexString.append(hex)
        }
        return hexString.toString()
    }
}
