package testsupport

import ad.loader.AppContext
import app.util.AppExecutors
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.UnAckOrderBean
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowLooper
import java.lang.ref.SoftReference

/**
 * Starts the library the way an app does, just behind the lines that stop on hidden strings:
 * the config asset (its name is hidden) is replaced by [CONFIG_JSON], and the system services that the
 * code looks up by a hidden name ("" at run time) are put under that name.
 */
object SdkFixture {
    const val CONFIG_JSON = """{"config_version":20000,"isAppKey":"app-key","bannerIds":["banner-1"],
        "interIds":["inter-1"],"rewardIds":["reward-1"],"nativeAdIds":["native-1"],
        "requestConfig":{"app_name":"game","app_id":"game-id"},"ajConfig":{"token":"aj-token"},
        "thConfig":null,"gpConfig":{"isNeedPurchase":true,"consumableIds":[{"productId":"coins","dollar_price":"0.99"}],
        "nonConsumableIds":[{"productId":"no_ads","dollar_price":"2.99"}],
        "subscribeIds":[{"productId":"vip","dollar_price":"4.99"}],"adjust_event_key":"ev"},"fool":["00:11"]}"""

    fun config(): SDKConfig = Gson().fromJson(CONFIG_JSON, SDKConfig::class.java)

    /** Puts [service] where `getSystemService(hidden name)` looks on this context. */
    fun hiddenService(context: Context, service: Any?) {
        var base: Context = context
        while (base is ContextWrapper) base = base.baseContext
        Shadow.extract<ShadowContextImpl>(base).setSystemService("", service)
    }

    /** What `WCommercialSDK.init(app)` does once its hidden main-process check has answered yes. */
    fun attach(config: SDKConfig = config()): Application {
        val app = RuntimeEnvironment.getApplication()
        hiddenService(app, app.getSystemService(Context.CONNECTIVITY_SERVICE))
        AppContext.sdkConfig = config
        AppContext.application = app
        AppContext.init(app)
        // let init's background work (the ad-id fetch, which stores under a hidden key) finish before a test goes on
        val drained = java.util.concurrent.CountDownLatch(1)
        AppExecutors.backgroundExecutor.execute { drained.countDown() }
        drained.await(10, java.util.concurrent.TimeUnit.SECONDS)
        idle()
        return app
    }

    /** The lifecycle of the last activity [register] started. */
    var controller: org.robolectric.android.controller.ActivityController<GameActivity>? = null

    /** An app activity that registers [callback], as `registerSDKCallBack` is called from a game's activity. */
    fun register(callback: WCommercialSDKCallBack): AppCompatActivity {
        controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        val activity = controller!!.get()
        hiddenService(activity, activity.getSystemService(Context.ACTIVITY_SERVICE))
        WCommercialSDK.registerSDKCallBack(activity, callback)
        idle()
        return activity
    }

    /** attach + register + the consent chain's end, [AppContext.initAds], reached through the config answer. */
    fun start(callback: RecordingCallback = RecordingCallback()): Pair<AppCompatActivity, RecordingCallback> {
        attach()
        val activity = register(callback)
        return activity to callback
    }

    /** A config answer in the server's shape: every JSON key is hidden (""), so one entry under "" answers each read. */
    const val CONFIG_ANSWER = """{"":{"":""}}"""

    /**
     * attach + register, then the server's config answer handed to the library's own [app.order.ConfigCallback]
     * through a real call to a local MockWebServer; the library's chain (BmsConfigCallback → consent →
     * ConsentResultCallback → initAds) runs on its own. The IP lookup the answer would start is marked as started
     * (`DialogHelper.ipLookupStarted`), since its URL is hidden. Waits until [AppContext.sdkInitialized].
     */
    fun startWithAds(callback: WCommercialSDKCallBack, answer: String = CONFIG_ANSWER): AppCompatActivity {
        attach()
        app.norrelia.DialogHelper.ipLookupStarted = true
        // all hidden pref keys are the one key "": drop what other writes left there, so the answer reads "no country stored yet"
        app.util.PrefsStore.getInstance().getPreferences().edit().remove("").commit()
        val activity = register(callback)
        answer(answer) { AppContext.sdkInitialized }
        idle()
        return activity
    }

    /**
     * A server's [body] handed to one of the library's own okhttp3 callbacks (the config answer to ConfigCallback
     * unless another [callback] is given) through a real call to a local MockWebServer, as its URL is hidden; waits until [done].
     */
    fun answer(body: String = CONFIG_ANSWER, callback: okhttp3.Callback = app.order.ConfigCallback(), done: () -> Boolean) {
        val server = okhttp3.mockwebserver.MockWebServer()
        server.enqueue(okhttp3.mockwebserver.MockResponse().setBody(body))
        server.start()
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.url("/")).build())
            .enqueue(callback)
        await(10_000, done)
        server.shutdown()
    }

    /** Runs the main looper until [done] (work on other threads may be needed first), at most [ms]. */
    fun await(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    /**
     * What AdPreloader.refreshCache's hidden `when (type)` would give: the format names are hidden (""), so every slot
     * got the first branch (a native loader) under the one cache key "". This puts only a slot of [adId] there, as
     * its own format's key would, with the loader [pick] takes from its network's provider, loaded as refreshCache loads it.
     */
    fun slotOf(adId: String, pick: (ad.report.AdRevenueTracker) -> ad.report.CountDownLoader?): ad.report.AdSlot {
        val slot = ad.report.AdSlot(ad.loader.NativeAdManager.adsByType.getValue("").first { it.adPosition == adId })
        ad.loader.AdPreloader.cacheMap[""] = mutableListOf(slot)
        slot.loader = pick(ad.loader.NativeAdManager.providers.getValue(slot.config.business))
        slot.loader!!.load(slot.config.adPosition, slot.listener)
        idle()
        return slot
    }

    /** What the app's merged manifest does at process start: androidx.startup brings up ProcessLifecycleOwner. */
    fun startProcessLifecycle() {
        val app = RuntimeEnvironment.getApplication()
        org.robolectric.Shadows.shadowOf(app.packageManager).addOrUpdateProvider(android.content.pm.ProviderInfo().apply {
            packageName = app.packageName
            name = androidx.startup.InitializationProvider::class.java.name
            authority = app.packageName + ".androidx-startup"
            metaData = android.os.Bundle().apply { putString(androidx.lifecycle.ProcessLifecycleInitializer::class.java.name, "androidx.startup") }
        })
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java)
    }

    fun idle() {
        repeat(3) { ShadowLooper.idleMainLooper() }
    }

    class GameActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }
}

/** Records each callback the library makes, by name and arguments. */
open class RecordingCallback : WCommercialSDKCallBack {
    val calls = mutableListOf<String>()
    private fun rec(s: String) { calls.add(s) }
    override fun onRewardVideoFinish(actualAdType: Int) = rec("onRewardVideoFinish")
    override fun onRewardVideoClose(actualAdType: Int) = rec("onRewardVideoClose")
    override fun onRewardVideoShow(actualAdType: Int) = rec("onRewardVideoShow")
    override fun onRewardVideoShowFail(msg: String?, actualAdType: Int) = rec("onRewardVideoShowFail:$msg")
    override fun onInterstitialShow(actualAdType: Int) = rec("onInterstitialShow")
    override fun onInterstitialShowFail(msg: String?, actualAdType: Int) = rec("onInterstitialShowFail:$msg")
    override fun onInterstitialClose(actualAdType: Int) = rec("onInterstitialClose")
    override fun onBannerShow() = rec("onBannerShow")
    override fun onBannerShowFail(msg: String?) = rec("onBannerShowFail:$msg")
    override fun onBannerRemoved() = rec("onBannerRemoved")
    override fun onNativeShow() = rec("onNativeShow")
    override fun onNativeShowFail(msg: String?) = rec("onNativeShowFail:$msg")
    override fun onNativeRemoved() = rec("onNativeRemoved")
    override fun onProductsFetched(productList: MutableList<ProductInfo>) = rec("onProductsFetched:${productList.size}")
    override fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) = rec("onPurchasedProductsFetched:$productType")
    override fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String) = rec("onPurchaseFail:$productId:$errorCode:$errorTypeName")
    override fun onPurchaseSuccess(purchases: PurchaseInfo) = rec("onPurchaseSuccess")
    override fun onUnAckPurchaseListFetched(unAckPurchaseList: List<UnAckOrderBean>) = rec("onUnAckPurchaseListFetched:${unAckPurchaseList.size}")
    override fun onAckPurchaseCallBack(isSuccess: Boolean, errorMsg: String?) = rec("onAckPurchaseCallBack:$isSuccess")
    override fun onReviewTriggerFail(errorMsg: String) = rec("onReviewTriggerFail")
    override fun onAdjustCallBack(isSuccess: Boolean) = rec("onAdjustCallBack:$isSuccess")
    override fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?) = rec("onFCMTokenCallBack:$isSuccess")
    override fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String?) = rec("onBMSConfigCallBack:$isSuccess")
    override fun onPushMessageClick(pushId: String) = rec("onPushMessageClick:$pushId")
}
