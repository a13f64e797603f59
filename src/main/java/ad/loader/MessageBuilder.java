/*
 * Appends a StringDecoder-decoded key, then value, to the given builder and returns all its text.
 */
package ad.loader;

import strings.StringDecoder;


public abstract class MessageBuilder {

    public static String buildMessage(String key, String tag, StringBuilder stringBuilder, String value) {
        return stringBuilder.append(StringDecoder.decode(key, tag)).append(value).toString();
    }

}
