package ad.loader

import app.network.StringDecryptor
import kotlin.jvm.internal.Intrinsics

object Forwarder {

    // Requires parsed to be non-null, then decodes the src/ref pair
    fun forward( te: String, name :String, parsed: String?, src : String, ref : String ): String {
        Intrinsics.checkNotNullParameter(parsed, StringDecryptor.StringDecoder.decode(te, name))
        return StringDecryptor.StringDecoder.decode(src, ref)
    }
}
