// The library's hidden-string decoder, which the first commit calls but does not hold.
// It decodes nothing: every member returns its first argument as it is.
package strings

object StringDecoder {
    @JvmStatic
    fun decode(text: String, key: String): String = text

    @JvmStatic
    fun decrypt(text: String, key: String): String = text

    @JvmStatic
    fun s(text: String, key: String): String = text
}
