package ad.loader

import strings.StringDecoder

import kotlin.jvm.internal.Intrinsics

object Forwarder {

    // Requires parsed to be non-null, then decodes the src/ref pair
    fun forward( te: String, name :String, parsed: String?, src : String, ref : String ): String {
        Intrinsics.checkNotNullParameter(parsed, StringDecoder.decode(te, name))
        return StringDecoder.decode(src, ref)
    }
}
