package ad.loader

import app.order.RequestHelper
import app.util.PrefsStore
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RecordingCallback
import testsupport.SdkFixture

/**
 * The show-count rules of showInterstitial. The flags are what the config answer sets (their JSON key is hidden);
 * the show counter's pref key is hidden too ("", shared with other hidden keys), so it is cleared first.
 */
@RunWith(RobolectricTestRunner::class)
class InterstitialRulesTest {
    private val cb = RecordingCallback()

    @Before
    fun start() {
        SdkFixture.startWithAds(cb)
        PrefsStore.getInstance().getPreferences().edit().remove("").remove(PrefsStore.clickCountKey).commit()
    }

    /** Shows the interstitial [times] times and returns, per show, whether it was refused. */
    private fun refusals(flags: Array<Int>, times: Int): List<Boolean> {
        RequestHelper.interstitialRules = flags
        return (1..times).map {
            cb.calls.clear()
            AppContext.lastInterstitialShowTime = 0L
            WCommercialSDK.showInterAd()
            SdkFixture.idle()
            cb.calls.any { c -> c.startsWith("onInterstitialShowFail") }
        }
    }

    @Test
    fun switchOffRefusesEveryShow() {
        assertEquals(listOf(true, true), refusals(arrayOf(0, 0, 0, 0), 2))
    }

    @Test
    fun minimumSessionsRefusesTheFirstShows() {
        assertEquals(listOf(true, true, false), refusals(arrayOf(1, 3, 0, 0), 3))
    }

    @Test
    fun frequencyLetsEveryNthShowThrough() {
        assertEquals(listOf(true, false, true, false), refusals(arrayOf(1, 0, 2, 0), 4))
    }

    @Test
    fun dailyClickCapRefusesOnceReached() {
        PrefsStore.getInstance().put(PrefsStore.clickCountKey, 3)
        assertEquals(listOf(true), refusals(arrayOf(1, 0, 0, 3), 1))
        PrefsStore.getInstance().put(PrefsStore.clickCountKey, 2)
        assertEquals(listOf(false), refusals(arrayOf(1, 0, 0, 3), 1))
    }
}
