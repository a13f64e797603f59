/*
 * Formats the current local date-time with one pattern-based formatter, built when the object is
 * first used.
 */
package app.util

import strings.StringDecoder

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object DateFormatUtils {
    val formatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern(StringDecoder.decode("", ""))

    fun formatNow(): String = LocalDateTime.now().format(formatter)
}
