// Stand-in for com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView: an empty FrameLayout (usable in layout XML).
package com.ironsource.mediationsdk.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class LevelPlayMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
