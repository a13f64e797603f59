// Stand-in for com.google.android.ump.ConsentRequestParameters: the (empty) parameters of a consent info update.
package com.google.android.ump

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}
