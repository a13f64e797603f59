/*
 * Robolectric tests of the ad-removal switches and the mediation debugger, run on an SDK started
 * with ads. Each test begins with no bans, both last-show times reset and an empty callback
 * record. That way no show is refused for timing, and only the test's own callbacks are compared.
 */
package ad.loader

import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.AdBanType
import com.unity3d.mediation.LevelPlay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RecordingCallback
import testsupport.SdkFixture

@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    private val cb = RecordingCallback()

    @Before
    fun start() {
        SdkFixture.startWithAds(cb)
        WCommercialSDK.setRemoveAd(AdBanType.ALL, false)
        AppContext.lastRewardShowTime = 0L
        AppContext.lastInterstitialShowTime = 0L
        // Cleared last, so that callbacks produced during setup are not in the record.
        cb.calls.clear()
    }

    @Test
    fun mediationDebuggerLaunchesTheTestSuite() {
        WCommercialSDK.showISMediationDebugger()
        SdkFixture.idle()
        assertTrue(LevelPlay.testSuiteLaunched)
    }

    /** Removing ALL bans the four kinds; a banned rewarded ad grants the reward, a banned interstitial is refused. */
    @Test
    fun removeAllBansEveryKind() {
        WCommercialSDK.setRemoveAd(AdBanType.ALL, true)
        SdkFixture.idle()
        listOf(AdBanType.REWARD, AdBanType.INSERT, AdBanType.BANNER, AdBanType.NATIVE)
            .forEach { assertTrue(it.name, WCommercialSDK.isRemoveAd(it)) }
        WCommercialSDK.showRewardAd()
        WCommercialSDK.showInterAd()
        SdkFixture.idle()
        // The rewarded show is requested before the interstitial, matching this order. The failure
        // entry carries nothing after its colon.
        assertEquals(listOf("onRewardVideoFinish", "onInterstitialShowFail:"), cb.calls)
    }

    @Test
    fun removingOneKindLeavesTheOthers() {
        WCommercialSDK.setRemoveAd(AdBanType.REWARD, true)
        assertTrue(WCommercialSDK.isRemoveAd(AdBanType.REWARD))
        assertFalse(WCommercialSDK.isRemoveAd(AdBanType.INSERT))
        // Lifting the ban restores the kind, so a ban is not one-way.
        WCommercialSDK.setRemoveAd(AdBanType.REWARD, false)
        assertFalse(WCommercialSDK.isRemoveAd(AdBanType.REWARD))
    }
}
