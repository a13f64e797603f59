package ad.loader

import strings.StringDecoder

import kotlin.jvm.internal.Intrinsics

object EventTracker {

    // Requires value to be non-null, then requires other to be non-null under the decoded key/tag name
    fun track(value: String?, valueName: String, key: String, tag: String, other: String?) {
        Intrinsics.checkNotNullParameter(value, valueName)
        Intrinsics.checkNotNullParameter(other, StringDecoder.decode(key, tag))
    }
}
