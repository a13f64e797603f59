package ad.loader

import android.view.Gravity
import android.widget.FrameLayout
import app.ads.AdsProvider
import app.order.RequestHelper
import com.example.ad_lib.sdk.WCommercialSDK
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testsupport.RecordingCallback
import testsupport.SdkFixture

@RunWith(RobolectricTestRunner::class)
class AdMobBannerTest {
    /**
     * A config answer naming an AdMob banner unit (admobBannerId) adds its slot; showBannerAd(1) then takes the
     * admobBannerId path to app.ads.BannerAd, at the top, and its paid event reports the revenue to Adjust.
     * The provider is AdsProvider's, as initAds's hidden business-name branch would pick it.
     */
    @Test
    fun admobBannerIdBannerShowsAtTheTopAndReportsItsPaidEvent() {
        val cb = RecordingCallback()
        val activity = SdkFixture.startWithAds(cb, """{"":{"":"admob-1"}}""")
        assertEquals("admob-1", RequestHelper.admobBannerId)
        app.util.PrefsStore.getInstance().getPreferences().edit().clear().commit()
        SdkFixture.slotOf("admob-1") { AdsProvider.bannerLoader }
        cb.calls.clear()
        AdValue.testValueMicros = 20_000
        WCommercialSDK.showBannerAd(1)
        SdkFixture.idle()
        AdValue.testValueMicros = 0
        assertEquals(listOf("onBannerShow"), cb.calls)
        val adView = activity.findViewById<FrameLayout>(android.R.id.content).let { root ->
            (0 until root.childCount).mapNotNull { (root.getChildAt(it) as? FrameLayout)?.getChildAt(0) as? AdView }.single()
        }
        assertEquals(Gravity.TOP, ((adView.parent as FrameLayout).layoutParams as FrameLayout.LayoutParams).gravity)
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("trackAdRevenue") && it.msg.contains("revenue=0.02 ") })
    }
}
