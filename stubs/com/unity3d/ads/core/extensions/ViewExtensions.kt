// Stand-in for com.unity3d.ads.core.extensions.removeViewFromParent (Unity Ads view extension): takes the view out of its parent, if any.
package com.unity3d.ads.core.extensions

import android.view.View
import android.view.ViewGroup

fun View?.removeViewFromParent() {
    (this?.parent as? ViewGroup)?.removeView(this)
}
