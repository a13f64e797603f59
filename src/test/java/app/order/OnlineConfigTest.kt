package app.order

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.network.NetworkMonitor
import app.norrelia.IpLookupCallback
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import testsupport.SdkFixture

/** Job 7: online config, country, network watch. The server URLs and JSON keys are hidden ("" at run time). */
@RunWith(RobolectricTestRunner::class)
class OnlineConfigTest {

    @Before
    fun detach() { // each test attaches to its own application
        ad.loader.AppContext.appAttached = false
        app.network.NetworkMonitor.unregister()
    }

    @Test
    fun configAndCountryAreWhatTheAnswersStored() {
        SdkFixture.attach()
        SdkFixture.answer("""{"":{"":"a=1"}}""", ConfigCallback()) { WCommercialSDK.getOnlineConfig() != null }
        assertEquals("""{"":"a=1"}""", WCommercialSDK.getOnlineConfig())

        val ip = """{"code":0,"msg":"ok","data":{"city":"","district":"","global":"","ip_address":"","nation":"",
            "nation_name_en_abbr":"DE","province":"Berlin"}}"""
        SdkFixture.answer(ip, IpLookupCallback()) { WCommercialSDK.countryCode == "DE" }
        // province and country share the hidden key "": the country is written last
        assertEquals("DE", WCommercialSDK.countryCode)
    }

    @Test
    fun networkBackAfterALossRequestsTheConfigAgain() {
        val app = SdkFixture.attach()
        RequestHelper.requestInFlight = false // the start's own request stopped at the hidden URL and left this set
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = shadowOf(connectivity).networkCallbacks.single()
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false))
        callback.onLost(network)
        SdkFixture.idle()
        assertFalse(NetworkMonitor.networkLiveData.value!!)
        RequestHelper.lastRequestTime = System.currentTimeMillis()
        // the re-request stops at the config server's hidden URL: OkHttp refuses it
        val refused = assertThrows(IllegalArgumentException::class.java) { callback.onAvailable(network) }
        assertTrue(refused.message!!.startsWith("Expected URL scheme"))
        assertEquals(0L, RequestHelper.lastRequestTime)
        SdkFixture.idle()
        assertTrue(NetworkMonitor.networkLiveData.value!!)
    }
}
