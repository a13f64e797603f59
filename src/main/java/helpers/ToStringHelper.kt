package helpers

object ToStringHelper {
    /** Appends the last value and the closing character, and returns the text. */
    fun finish(builder: StringBuilder, value: Any?, end: Char): String =
        builder.append(value).append(end).toString()
}
