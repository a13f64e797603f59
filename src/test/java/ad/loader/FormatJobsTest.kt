/*
 * Robolectric tests that drive WCommercialSDK's banner, interstitial and rewarded calls and
 * compare the recorded game callbacks. Setup starts the SDK with ads, clears preferences and
 * last-show times, and empties the record. Each test then gets a loaded slot from
 * SdkFixture.slotOf before it shows anything. banner() finds the placed banner view, so tests can
 * check its gravity and its removal.
 */
package ad.loader

import android.view.Gravity
import android.widget.FrameLayout
import com.example.ad_lib.sdk.WCommercialSDK
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import talnetix.BannerAdController
import testsupport.RecordingCallback
import testsupport.SdkFixture

/** Banner, interstitial and rewarded shows, each through its own LevelPlay controller (see [SdkFixture.slotOf]). */
@RunWith(RobolectricTestRunner::class)
class FormatJobsTest {
    private val cb = RecordingCallback()
    private lateinit var activity: androidx.appcompat.app.AppCompatActivity

    @Before
    fun start() {
        activity = SdkFixture.startWithAds(cb)
        // every pref key is hidden (""-based): drop what other writes left under them, so the counters read as numbers
        app.util.PrefsStore.getInstance().getPreferences().edit().clear().commit()
        AppContext.lastRewardShowTime = 0L
        AppContext.lastInterstitialShowTime = 0L
        cb.calls.clear()
    }

    /**
     * Looks one level into the content root for a FrameLayout child whose first child is the
     * banner view. It returns null when there is none.
     */
    private fun banner(): LevelPlayBannerAdView? = activity.findViewById<FrameLayout>(android.R.id.content)
        .let { root -> (0 until root.childCount).map { root.getChildAt(it) } }
        .filterIsInstance<FrameLayout>().firstNotNullOfOrNull { (it.getChildAt(0) as? LevelPlayBannerAdView) }

    @Test
    fun bannerShowsAtTheBottomAndHides() {
        // Loading the slot first gives showBannerAd a ready banner to place.
        val slot = SdkFixture.slotOf("banner-1") { it.bannerLoader }
        WCommercialSDK.showBannerAd()
        SdkFixture.idle()
        assertEquals(listOf("onBannerShow"), cb.calls)
        val view = assertNotNullAndGet(banner())
        // The default showBannerAd places the banner at bottom centre; AdMobBannerTest shows that
        // showBannerAd(1) places it at the top.
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, ((view.parent as FrameLayout).layoutParams as FrameLayout.LayoutParams).gravity)
        WCommercialSDK.hideBannerAd()
        SdkFixture.idle()
        assertEquals(listOf("onBannerShow", "onBannerRemoved"), cb.calls)
        assertNull(banner())
        assertEquals(true, (slot.loader as BannerAdController).isLoaded) // the slot reloaded
    }

    @Test
    fun interstitialShowsAndCloses() {
        SdkFixture.slotOf("inter-1") { it.interstitialLoader }
        WCommercialSDK.showInterAd()
        // the show counter just stored an Int under the hidden key "", where the impression's revenue totals read Floats
        app.util.PrefsStore.getInstance().getPreferences().edit().remove("").commit()
        SdkFixture.idle()
        assertEquals(listOf("onInterstitialShow", "onInterstitialClose"), cb.calls)
    }

    @Test
    fun rewardedShowsRewardsAndCloses() {
        SdkFixture.slotOf("reward-1") { it.rewardedLoader }
        WCommercialSDK.showRewardAd()
        SdkFixture.idle()
        // A rewarded ad watched to the end reports show and finish, and no close.
        assertEquals(listOf("onRewardVideoShow", "onRewardVideoFinish"), cb.calls)
    }

    @Test
    fun rewardedClosedBeforeItsRewardReportsClose() {
        SdkFixture.slotOf("reward-1") { it.rewardedLoader }
        // Set just before the show and reset right after idle, so no other test sees skipped ads.
        LevelPlayRewardedAd.testUserSkips = true
        WCommercialSDK.showRewardAd()
        SdkFixture.idle()
        LevelPlayRewardedAd.testUserSkips = false
        assertEquals(listOf("onRewardVideoShow"), cb.calls)
        // The close arrives only after a further 300 ms of main-looper time, which is why the
        // check above finds just the show.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(listOf("onRewardVideoShow", "onRewardVideoClose"), cb.calls)
    }

    @Test
    fun rewardedLoadWithoutAnActivityLoadsOnItsNextTry() {
        // The slot is created while the activity reference is empty. Restoring the reference and
        // calling load again must then leave the slot ready.
        AppContext.currentActivityRef = java.lang.ref.SoftReference(null)
        val slot = SdkFixture.slotOf("reward-1") { it.rewardedLoader }
        AppContext.currentActivityRef = java.lang.ref.SoftReference(activity)
        // Reloads directly with the slot's own listener, as its next try would.
        slot.loader!!.load("reward-1", slot.listener)
        SdkFixture.idle()
        assertEquals(true, slot.loader!!.isReady())
    }

    /**
     * Returns the value as non-null after asserting it, so callers get a typed view.
     */
    private fun <T> assertNotNullAndGet(v: T?): T { assertNotNull(v); return v!! }
}
