/*
 * Appends a decoded key and then value to the builder, returning the same builder for chaining.
 */
package ad.report;

import strings.StringDecoder;


public abstract class LogAppender {

    public static StringBuilder appendEncoded(String key, String tag, StringBuilder stringBuilder, String value) {
        return stringBuilder.append(StringDecoder.decode(key, tag)).append(value);
    }

}
