/*
 * Starts up a host app's ad, attribution, analytics, push and billing stack, and then checks every
 * ad request before it is shown. init runs once per process: it loads and checks the bundled SDK
 * configuration, starts device id, network, analytics and Facebook, and fetches online rules in
 * the background. initAds later registers ad units and providers against the current activity and
 * sets up billing. The public show methods pass through an 800 ms throttle, move to the main
 * thread, check per-type ban flags and, for interstitials, server rules, and then ask AdPreloader
 * to load and show. Adjust attribution arrives by callback, is cached here, and is copied into
 * analytics user properties once.
 */
package ad.loader

import strings.StringDecoder

import talnetix.LevelPlayProvider
import app.ads.AdsProvider
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import billing.BillingErrorHandler
import billing.BillingManager
import billing.PurchaseTracker
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.example.ad_lib.R
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.WLogListener
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BusinessBean
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.AdBanType
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.test.TestPanelActivity
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.unity3d.mediation.LevelPlay
import ads.loading.LoadingDialog
import mediation.AdInitListener
import app.network.NetworkMonitor
import org.json.JSONException
import org.json.JSONObject
import app.order.RequestHelper
import app.review.ReviewHelper
import app.util.AppExecutors
import app.util.AppInfoUtils
import app.util.AppLog
import app.util.DeviceId
import app.util.GsonHelper
import app.util.PrefsStore
import app.util.ThinkingTracker
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.SoftReference

/**
 * 应用上下文管理器
 * 处理第三方 SDK 初始化、生命周期管理
 */
object AppContext {
    /**
     * Set by init on every call, even repeated ones. Reading it before the first init throws
     * UninitializedPropertyAccessException, so every helper that calls getApplication depends on
     * init having run.
     */
    @get:JvmName("application")
    lateinit var application: Application

    @JvmStatic
    fun getApplication(): Application = application

    /**
     * Guards init so the startup sequence runs at most once per process. It is set before any step
     * runs, so if a step fails part way through, a later init call does not retry it.
     */
    @JvmField
    var appAttached = false
    @JvmField
    var appEventsLogger: AppEventsLogger? = null

    /**
     * The steps are ordered. The config must load first because analytics reads its thConfig, and
     * initAdjust and initAds read the cached sdkConfig. The online config request goes to a
     * background executor so its network I/O stays off the calling thread.
     */
    fun init(application: Application) {
        // Assigned before the guard, so a repeated call still replaces the Application reference
        // while every other step is skipped.
        AppContext.application = application
        if (appAttached) {
            return
        }
        appAttached = true

        // 1. 加载 SDK 配置
        val sdkConfig = loadSdkConfig()
        if (sdkConfig == null) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }

        // 2. 读取版本
        val versionName = getApplication().getString(R.string.wonder_os_google_version)
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + versionName)

        // 3. 初始化 DeviceId
        DeviceId.init(getApplication())

        // 4. 注册网络监听
        NetworkMonitor.register()

        // 5. 初始化数数
        if (sdkConfig != null) {
            // ThinkingTracker must be initialized before enableAutoTrack.
            // setAttributionUserProperties later checks ThinkingTracker.initialized before it
            // writes user properties.
            ThinkingTracker.init(getApplication(), sdkConfig.thConfig)
            ThinkingTracker.enableAutoTrack()
        }

        // 6. 初始化 Facebook
        initFacebookSdk()

        // 7. 注册生命周期观察者
        AppForegroundObserver.init()

        // 8. 在后台线程执行
        AppExecutors.backgroundExecutor.execute { requestOnlineConfig() }
    }

    var consentRequested = false

    /**
     * Needs sdkConfig to be loaded already; without it nothing happens. The log level follows
     * debugMode, so debugMode must be set before this call. Attribution can arrive on two paths:
     * the change listener and the one-shot getAttribution query. Both cache it and cancel the
     * timeout, but only the getAttribution path fetches the adid and notifies callBack.
     */
    fun initAdjust() {
        if (sdkConfig != null) {
            val config = AdjustConfig(
                getApplication(),
                sdkConfig!!.ajConfig.token.trim(),
                StringDecoder.decode("", ""),
            )
            val logLevel = if (debugMode) LogLevel.VERBOSE else LogLevel.SUPPRESS
            config.setLogLevel(logLevel)
            config.setOnAttributionChangedListener { attribution -> AppContext.onAdjustAttributionChanged(attribution) }
            Adjust.initSdk(config)
            // Set as soon as the SDK starts, not when attribution arrives; adjustAttribution is
            // what holds the actual data.
            adjustAttributionReady = true

            Adjust.getAttribution { attribution -> AppContext.onAdjustAttributionReady(attribution) }

            startAttributionTimeoutOnMain()
        }
    }

    /**
     * Each saved* getter first reads a value stored in PrefsStore under its own key. It falls back
     * to the in-memory Adjust attribution only when that value is null or blank, and with neither
     * it yields an empty string. Example: a stored "" and attribution.creative "abc" give "abc".
     */
    val savedCreative: String
        get(): String {
            val saved = PrefsStore.getInstance().getString(StringDecoder.decode("", ""), "")
            if (!saved.isNullOrBlank()) return saved
            return adjustAttribution?.creative ?: ""
        }
    val savedCampaign: String
        get(): String {
            val stored = PrefsStore.getInstance().getString(StringDecoder.decode("", ""), "")
            if (!stored.isNullOrBlank()) return stored
            return adjustAttribution?.campaign ?: ""
        }
    val savedNetwork: String
        get(): String {
            val stored = PrefsStore.getInstance().getString(StringDecoder.decode("", ""), "")
            if (!stored.isNullOrBlank()) return stored
            // Unlike the other three getters, the network fallback for a missing attribution or
            // network is a decoded default rather than an empty string.
            return adjustAttribution?.network ?: StringDecoder.decode("", "")
        }
    val savedAdgroup: String
        get(): String {
            val stored = PrefsStore.getInstance().getString(StringDecoder.decode("", ""), "")
            if (!stored.isNullOrBlank()) return stored
            return adjustAttribution?.adgroup ?: ""
        }
    /**
     * Holds the latest non-null attribution from either Adjust callback; it is null until the
     * first one arrives.
     */
    @JvmField
    var adjustAttribution: AdjustAttribution? = null

    var adjustAttributionReady = false

    /**
     * True when attribution arrived before callBack was set, which means onAdjustCallBack(true)
     * has not been delivered yet. It is cleared when onAdjustAttributionReady delivers the
     * callback directly.
     */
    @JvmField
    var adjustCallbackPending = false

    /**
     * Delegates to RequestHelper; init schedules this on the background executor.
     */
    fun requestOnlineConfig() {
        RequestHelper.requestOnlineConfig()
    }

    /**
     * 获取 Adjust ID 并上报用户属性
     */
    fun fetchAdjustAdid() {
        // The adid arrives asynchronously. The user-property write therefore runs inside the
        // callback, using whatever attribution is cached by then.
        Adjust.getAdid { adid ->
            setAttributionUserProperties(adid)
        }
    }

    /**
     * A null attribution is ignored entirely. A non-null one is cached before fetchAdjustAdid
     * runs, so the saved* getters can fall back to it when the user properties are written.
     */
    fun onAdjustAttributionReady(attribution: AdjustAttribution?) {
        if (attribution != null) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + attribution)
            adjustAttribution = attribution
            cancelTimeoutTimer()
            fetchAdjustAdid()
            if (callBack != null) {
                adjustCallbackPending = false
                callBack!!.onAdjustCallBack(true)
            } else {
                adjustCallbackPending = true
            }
        }
    }

    /**
     * Unlike onAdjustAttributionReady, an update only refreshes the cache and stops the timeout.
     * It neither writes user properties nor notifies callBack.
     */
    fun onAdjustAttributionChanged(attribution: AdjustAttribution?) {
        if (attribution != null) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + attribution)
            adjustAttribution = attribution
            cancelTimeoutTimer()
        }
    }

    /**
     * Holds the running attribution timeout. cancelTimeoutTimer stops it but leaves the reference
     * set.
     */
    var attributionTimeoutTimer: AdjustCountdownTimer? = null

    /**
     * Posts to the main thread, so the timer is always created and started there, whatever thread
     * initAdjust runs on.
     */
    fun startAttributionTimeoutOnMain() {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        AppExecutors.runOnMainThread(Runnable { this.startTimeoutTimer() })
    }

    /**
     * 重新启动归因超时计时器
     */
    fun startTimeoutTimer() {
        if (attributionTimeoutTimer != null) {
            cancelTimeoutTimer()
        }
        attributionTimeoutTimer = AdjustCountdownTimer()
        attributionTimeoutTimer!!.start()
    }

    /**
     * With no timer present, this only logs.
     */
    fun cancelTimeoutTimer() {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        if (attributionTimeoutTimer != null) {
            attributionTimeoutTimer!!.cancel()
        }
    }

    /**
     * Runs after the adid arrives. EventTracker is fed on every call, but analytics user
     * properties are written at most once per install, guarded by a PrefsStore boolean that is
     * checked on each call. While ThinkingTracker is not initialized, nothing goes to analytics
     * and the flag stays unset, so a later call can still write.
     */
    fun setAttributionUserProperties(adid: String) {
        val network = savedNetwork
        val campaign = savedCampaign
        val adgroup = savedAdgroup
        val creative = savedCreative
        EventTracker.track(creative, Forwarder.forward("", "", campaign, "", ""), "", "", adgroup)

        if (ThinkingTracker.initialized) {
            val tracked =
                PrefsStore.getInstance().getBoolean(StringDecoder.decode("", ""), false)
            if (!tracked) {
                val userAttrs = JSONObject()
                try {
                    userAttrs.put(StringDecoder.decode("", ""), network)
                    userAttrs.put(StringDecoder.decode("", ""), adgroup)
                    userAttrs.put(StringDecoder.decode("", ""), campaign)
                    userAttrs.put(StringDecoder.decode("", ""), creative)
                    // The adid is added only when it is non-empty, so an empty adid from Adjust
                    // leaves that property out instead of storing a blank.
                    if (!TextUtils.isEmpty(adid)) {
                        userAttrs.put(
                            StringDecoder.decode("", ""),
                            adid,
                        )
                    }
                    userAttrs.put(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                    )
                    // The once-only flag is written inside the try. If an earlier put throws, the
                    // flag stays false and the next call tries again, while user_setOnce below
                    // still sends whatever keys were added.
                    PrefsStore.getInstance().put(StringDecoder.decode("", ""), true)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val sdk = ThinkingTracker.getSdk()
                // getSdk may return null, in which case nothing is sent, although the flag may
                // already be stored.
                sdk?.user_setOnce(userAttrs)
            }
        }
    }

    /**
     * Listener supplied by the host for ad, attribution, FCM and push results. Every call site
     * null-checks it, so while it is null these notifications are dropped, except the Adjust one,
     * which is recorded in adjustCallbackPending.
     */
    @JvmField
    var callBack: WCommercialSDKCallBack? = null

    /**
     * 显示激励视频
     */
    fun showRewardVideo() {
        // A banned reward ad is reported through onRewardVideoFinish rather than a show-failure
        // callback. It also closes the loading dialog that showRewardVideoWithThrottle opened.
        val blocked = isAdBanned(AdBanType.REWARD)
        if (blocked) {
            val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_REMOVE_AD)
            val msg = StringDecoder.decode("", "") + error.message
            AppLog.logError(AppLog.defaultTag, msg)
            if (callBack != null) {
                callBack!!.onRewardVideoFinish()
            }
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode("", ""),
                error.message,
                error.code,
            )
            hideLoadingOnMain()
        } else {
            AdPreloader.loadAds(
                StringDecoder.decode("", ""),
                RewardedShowHandler(),
                true,
            )
        }
    }

    /**
     * 显示插屏广告
     */
    fun showInterstitial() {
        // Checks run in this order: ban flag, then the show counter, then the server rules
        // (switch, minimum sessions, interval, daily click limit). Each failure calls
        // onInterstitialShowFail and tracks its error code.
        val isBlocked = isAdBanned(AdBanType.INSERT)
        if (isBlocked) {
            val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_REMOVE_AD)
            val msg = StringDecoder.decode("", "") + error.message
            AppLog.logError(AppLog.defaultTag, msg)
            if (callBack != null) {
                callBack!!.onInterstitialShowFail(error.message)
            }
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode("", ""),
                error.message,
                error.code,
            )
        } else {
            // The counter is stored and bumped on every call that passes the ban check, before any
            // rule is tested. Attempts that a rule rejects therefore still count toward sessions
            // and intervals.
            val showCount = PrefsStore.getInstance().getInt(
                StringDecoder.decode("", ""),
                0,
            )
            val newShowCount = showCount + 1
            PrefsStore.getInstance()
                .put(StringDecoder.decode("", ""), newShowCount)

            val interstitialRules = RequestHelper.interstitialRules
            val adSwitchText = StringDecoder.decode(
                "",
                "",
            ) + Gson().toJson(interstitialRules)
            AppLog.logDebug(AppLog.defaultTag, adSwitchText)

            // The rules need at least four entries: [switch, minimumSessions, showInterval,
            // dailyClickLimit]. A shorter or empty list falls through to the no-config failure.
            if (!interstitialRules.isEmpty() && interstitialRules.size >= 4) {
                val interstitialSwitch = interstitialRules[0]
                val minimumSessions = interstitialRules[1]
                val showInterval = interstitialRules[2]
                val dailyClickLimit = interstitialRules[3]

                // A switch of 0 turns interstitials off outright; any other value lets the later
                // rules decide.
                if (interstitialSwitch == 0) {
                    AppLog.logDebug(
                        AppLog.defaultTag,
                        StringDecoder.decode("", ""),
                    )
                    val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_CONFIG_SWITCH_OFF)
                    if (callBack != null) {
                        callBack!!.onInterstitialShowFail(error.message)
                    }
                    ThinkingTracker.trackStringIntEvent(
                        StringDecoder.decode("", ""),
                        error.message,
                        error.code,
                    )
                    return
                }

                // A minimumSessions of 0 turns this check off. Example with rules [1, 3, 2, 5]:
                // counts 1 and 2 fail here, and count 3 is the first to pass.
                if (minimumSessions != 0 && newShowCount < minimumSessions) {
                    val sessionMsg = StringDecoder.decode(
                        "",
                        "",
                    ) + newShowCount + StringDecoder.decode(
                        "",
                        "",
                    ) + minimumSessions
                    AppLog.logDebug(AppLog.defaultTag, sessionMsg)
                    val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_CONFIG_LAUNCH_TIMES)
                    if (callBack != null) {
                        callBack!!.onInterstitialShowFail(error.message)
                    }
                    ThinkingTracker.trackStringIntEvent(
                        StringDecoder.decode("", ""),
                        error.message,
                        error.code,
                    )
                    return
                }

                // Counting from minimumSessions, only every showInterval-th attempt may show. With
                // minimumSessions 3 and interval 2: count 3 gives 0 and passes, 4 gives 1 and
                // fails, 5 gives 0 and passes. With minimumSessions 0 and interval 3, counts 3, 6
                // and 9 pass. An interval of 0 skips the modulo entirely.
                var frequencyMod = 0
                if (showInterval != 0) {
                    frequencyMod = (newShowCount - minimumSessions) % showInterval
                }

                if (showInterval != 0 && frequencyMod != 0) {
                    val freqMsg = StringDecoder.decode(
                        "",
                        "",
                    ) + frequencyMod + StringDecoder.decode(
                        "",
                        "",
                    ) + showInterval
                    AppLog.logError(AppLog.defaultTag, freqMsg)
                    val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_CONFIG_TIMES_INTERVAL)
                    if (callBack != null) {
                        callBack!!.onInterstitialShowFail(error.message)
                    }
                    ThinkingTracker.trackStringIntEvent(
                        StringDecoder.decode("", ""),
                        error.message,
                        error.code,
                    )
                    return
                }

                // A limit of 0 means unlimited. Otherwise the click count stored under
                // PrefsStore.clickCountKey must stay below the limit, so a limit of 5 blocks once
                // 5 clicks are recorded. This method only reads that count.
                if (dailyClickLimit != 0) {
                    val todayClickCount = PrefsStore.getInstance().getInt(
                        PrefsStore.clickCountKey,
                        0,
                    )
                    if (todayClickCount >= dailyClickLimit) {
                        val recyclingMsg =
                            StringDecoder.decode(
                                "",
                                "",
                            ) + todayClickCount + StringDecoder.decode(
                                "",
                                "",
                            ) + dailyClickLimit
                        AppLog.logError(AppLog.defaultTag, recyclingMsg)
                        val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_CONFIG_DAILY_LIMIT)
                        if (callBack != null) {
                            callBack!!.onInterstitialShowFail(error.message)
                        }
                        ThinkingTracker.trackStringIntEvent(
                            StringDecoder.decode("", ""),
                            error.message,
                            error.code,
                        )
                        return
                    }
                }

                AdPreloader.loadAds(
                    StringDecoder.decode("", ""),
                    InterstitialShowHandler(),
                    true,
                )
            } else {
                AppLog.logDebug(
                    AppLog.defaultTag,
                    StringDecoder.decode("", ""),
                )
                val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_NO_CONFIG)
                if (callBack != null) {
                    callBack!!.onInterstitialShowFail(error.message)
                }
                ThinkingTracker.trackStringIntEvent(
                    StringDecoder.decode("", ""),
                    error.message,
                    error.code,
                )
            }

            // Runs after an interstitial load request or the no-config failure. Each blocked-list
            // entry is tested with FoolTools.isCute; the first match returns, and if none matches
            // the method throws IllegalArgumentException. The list is built only by loadSdkConfig,
            // so the step is skipped while it is null. The early returns in the rule checks above
            // also skip this step.
            val list = adBlockedList
            if (list != null) {
                for (symbol in list) {
                    if (FoolTools.isCute(getApplication(), symbol.trim())) {
                        val foolMsg =
                            StringDecoder.decode("", "")
                        AppLog.logDebug(AppLog.defaultTag, foolMsg)
                        return
                    }
                }

                throw IllegalArgumentException(StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * The cached, parsed configuration. loadSdkConfig fills it, and later callers read the same
     * instance.
     */
    var sdkConfig: SDKConfig? = null
    /**
     * Set by initAds once providers are registered. Until it is true, the throttled show methods
     * report SDK-not-init, and the hide methods do nothing.
     */
    var sdkInitialized = false
    var loadingActivityRef = SoftReference<Activity?>(null)
    /**
     * Soft reference, so the activity may be reclaimed. initAds, the loading dialog and the test
     * panel read it and do nothing when it is empty.
     */
    @JvmField
    var currentActivityRef = SoftReference<Activity?>(null)
    /**
     * Built by loadSdkConfig from seven decoded entries plus the config's fool list; it is null
     * until then.
     */
    var adBlockedList: ArrayList<String>? = null

    // 启动时传入的 Intent，存在时会在初始化广告后请求通知权限
    var launchIntent: Intent? = null

    /**
     * Returns the cached config without repeating any check. The first call reads an asset file,
     * joining its lines without separators, parses it with Gson, and requires config_version to be
     * exactly 20000. It then requires at least one blocked-list entry to satisfy FoolTools.isFool
     * and throws otherwise. Callers in init and initAds therefore get either a config or an
     * IllegalArgumentException.
     */
    fun loadSdkConfig(): SDKConfig? {
        if (sdkConfig == null) {
            val contentBuilder = StringBuilder()
            try {
                val inputStream = getApplication().getResources().getAssets()
                    .open(StringDecoder.decode("", ""))
                val isr = InputStreamReader(inputStream)
                val br = BufferedReader(isr)
                var line: String?
                while ((br.readLine().also { line = it }) != null) {
                    contentBuilder.append(line)
                }
                br.close()
                isr.close()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Gson returns null for empty input, and the version check below turns that null into
            // an exception.
            val sdkConfigJson = contentBuilder.toString()
            try {
                sdkConfig = GsonHelper.getGson().fromJson(sdkConfigJson, SDKConfig::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                sdkConfig = null
            }

            if (sdkConfig == null || sdkConfig!!.config_version != 20000) {
                throw IllegalArgumentException(StringDecoder.decode("", ""))
            }

            adBlockedList = ArrayList()
            adBlockedList!!.add(StringDecoder.decode("", ""))
            adBlockedList!!.add(StringDecoder.decode("", ""))
            adBlockedList!!.add(StringDecoder.decode("", ""))
            adBlockedList!!.add(StringDecoder.decode("", ""))
            adBlockedList!!.add(StringDecoder.decode("", ""))
            adBlockedList!!.add(StringDecoder.decode("", ""))
            adBlockedList!!.add(StringDecoder.decode("", ""))
            val symbol2 = sdkConfig?.fool
            // Config entries are trimmed and added only when they are non-empty and not already
            // present, so duplicates of the built-in entries or of each other are dropped.
            if (symbol2 != null && !symbol2.isEmpty()) {
                for (entry in symbol2) {
                    if (!TextUtils.isEmpty(entry) && adBlockedList != null && !adBlockedList!!.contains(
                            entry.trim(),
                        )
                    ) {
                        if (adBlockedList != null) {
                            adBlockedList!!.add(entry.trim())
                        }
                    }
                }
            }

            // The first entry for which FoolTools.isFool holds ends the search and returns the
            // config.
            for (symbol in adBlockedList!!) {
                if (FoolTools.isFool(getApplication(), symbol.trim())) {
                    val blockMsg = StringDecoder.decode("", "")
                    AppLog.logDebug(AppLog.defaultTag, blockMsg)
                    return sdkConfig
                }
            }

            throw IllegalArgumentException(StringDecoder.decode("", ""))
        }
        return sdkConfig
    }

    /**
     * 显示横幅广告
     */
    fun showBanner(location: Int, isCheckShortDevice: Boolean) {
        NativeAdManager.showBanner(location, isCheckShortDevice)
    }

    /**
     * 隐藏横幅广告
     */
    fun hideBanner() {
        // hideBanner and removeCurrentBanner both end up calling NativeAdManager.resetCurrentAd.
        NativeAdManager.resetCurrentAd()
    }

    /**
     * 显示原生广告
     */
    fun showNativeAd(location: Int, leftRightPadding: Int, topBottomPadding: Int) {
        // The layout values are stored before the ban check, so they change even when the native
        // ad is then refused.
        NativeAdManager.nativeLocation = location
        NativeAdManager.nativeSidePadding = leftRightPadding
        NativeAdManager.nativeVerticalMargin = topBottomPadding
        val nativeBanned = isAdBanned(AdBanType.NATIVE)
        if (nativeBanned) {
            val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_REMOVE_AD)
            val msg = StringDecoder.decode("", "") + error.message
            AppLog.logError(AppLog.defaultTag, msg)
            if (callBack != null) {
                callBack!!.onNativeShowFail(error.message)
            }
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode("", ""),
                error.message,
                error.code,
            )
        } else {
            // The flag is raised before loadAds, so it is already set when the load path runs.
            NativeAdManager.nativeRequested = true
            AdPreloader.loadAds(
                StringDecoder.decode("", ""),
                NativeShowHandler(),
                true,
            )
        }
    }

    /**
     * 隐藏原生广告
     */
    fun hideNativeAd() {
        NativeAdManager.destroyNativeAds()
    }

    /**
     * Read by initAdjust to choose verbose or suppressed Adjust logging, so it must be set before
     * initAdjust runs to take effect.
     */
    var debugMode = false

    var logListener: WLogListener? = null

    /**
     * 延迟后请求 FCM Token
     */
    fun requestFcmTokenIfAlive(activity: Activity) {
        // Called 1800 ms after onLaunchIntent; a destroyed activity skips the request. Passing
        // false means the token is only logged and never forwarded to callBack.
        if (activity.isDestroyed) return

        requestFcmToken(false)
    }

    /**
     * FCM Token 获取完成
     */
    fun onFcmTokenComplete(getToken: Boolean, task: Task<String>) {
        // callBack receives the outcome only when getToken is true. A failure passes the exception
        // message, and a success passes the token.
        if (!task.isSuccessful) {
            val log = StringDecoder.decode("", "") + task.exception
            AppLog.logDebug(AppLog.defaultTag, log)
            if (getToken && callBack != null) {
                callBack!!.onFCMTokenCallBack(false, null, task.exception?.message)
            }
        } else {
            val token = task.result
            val log = StringDecoder.decode("", "") + token
            AppLog.logDebug(AppLog.defaultTag, log)
            if (getToken && callBack != null) {
                callBack!!.onFCMTokenCallBack(true, token, null)
            }
        }
    }

    var loadingDialog: LoadingDialog? = null
    /**
     * The dialog is created lazily on the current activity and reused while it exists; with no
     * live activity nothing is shown. Exceptions from building or showing the dialog are caught
     * and printed, so they do not reach the caller.
     */
    fun showLoadingDialog() {
        try {
            val activity = currentActivityRef.get()
            if (activity != null) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(activity, R.style.loading_dialog)
                }
                if (loadingDialog != null && !loadingDialog!!.isShowing()) {
                    if (loadingDialog != null) {
                        loadingDialog!!.show()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dropping the reference after dismissing makes the next show build a fresh dialog on
     * whichever activity is current then.
     */
    fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        loadingDialog = null
    }

    /**
     * showReview posts this to the main thread. The loading dialog opens before the review
     * request, and closing it is left to a later call such as hideLoadingOnMain.
     */
    fun showLoadingAndRequestReview(activity: Activity) {
        showLoadingDialog()
        ReviewHelper.requestReview(activity)
    }

    fun launchTestActivity() {
        val activity = currentActivityRef.get()
        // Does nothing when the soft reference has been cleared.
        if (activity != null) {
            activity.startActivity(Intent(activity, TestPanelActivity::class.java))
        }
    }

    /**
     * 移除当前横幅广告
     */
    fun removeCurrentBanner() {
        NativeAdManager.resetCurrentAd()
    }

    /**
     * 销毁原生广告
     */
    fun destroyNativeAds() {
        NativeAdManager.destroyNativeAds()
    }

    fun onFacebookSdkInitialized() {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
    }

    /**
     * 初始化 Facebook SDK
     */
    fun initFacebookSdk() {
        // The app id comes from manifest meta-data. Initialization runs only when the id is
        // non-empty and differs from a decoded value, and any exception is caught so that Facebook
        // problems do not stop init.
        try {
            val appId = AppInfoUtils.getMetaData(
                getApplication(),
                StringDecoder.decode("", ""),
            )
            if (!TextUtils.isEmpty(appId) &&
                StringDecoder.decode(
                    "",
                    "",
                ) != appId
            ) {
                FacebookSdk.sdkInitialize(getApplication()) { onFacebookSdkInitialized() }
                AppEventsLogger.activateApp(getApplication())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Timestamps for the 800 ms throttles. Each one is updated only when a call passes its check.
     */
    var lastRewardShowTime = 0L
    var lastInterstitialShowTime = 0L
    var lastNativeShowTime = 0L
    var lastBannerShowTime = 0L
    var lastPurchaseTime = 0L

    /**
     * 显示激励视频广告（带防抖）
     */
    fun showRewardVideoWithThrottle() {
        // Example: calls at 0 ms and 500 ms drop the second one, while a third at 900 ms passes
        // because 900 − 0 ≥ 800. A dropped call gets no callback.
        if (System.currentTimeMillis() - lastRewardShowTime < 800L) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }

        lastRewardShowTime = System.currentTimeMillis()
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", ""),
        )

        ThinkingTracker.trackSimpleEvent(StringDecoder.decode("", ""))

        // The loading dialog is posted before the show, and both run on the main thread in that
        // order. The banned branch of showRewardVideo closes the dialog again.
        if (sdkInitialized) {
            showLoadingOnMain()

            AppExecutors.runOnMainThread { this.showRewardVideo() }
        } else {
            // Before initAds completes, the failure goes to onRewardVideoShowFail, unlike the ban
            // case, which uses onRewardVideoFinish.
            val adErrorCode = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_SDK_NOT_INIT)
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode("", ""),
                adErrorCode.message,
                adErrorCode.code,
            )
            if (callBack != null) {
                callBack!!.onRewardVideoShowFail(adErrorCode.message)
            }
        }
    }

    /**
     * 显示插屏广告（带防抖）
     */
    fun showInterstitialWithThrottle() {
        // Same 800 ms throttle as rewarded video but with its own timestamp, so a reward request
        // and an interstitial request can pass back to back.
        if (System.currentTimeMillis() - lastInterstitialShowTime < 800L) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }

        lastInterstitialShowTime = System.currentTimeMillis()
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", ""),
        )

        ThinkingTracker.trackSimpleEvent(StringDecoder.decode("", ""))

        if (sdkInitialized) {
            AppExecutors.runOnMainThread { this.showInterstitial() }
        } else {
            val adErrorCode = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_SDK_NOT_INIT)
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode("", ""),
                adErrorCode.message,
                adErrorCode.code,
            )
            if (callBack != null) {
                callBack!!.onInterstitialShowFail(adErrorCode.message)
            }
        }
    }

    /**
     * 显示横幅广告（带防抖）
     */
    fun showBannerWithThrottle(location: Int, isCheckShortDevice: Boolean) {
        if (System.currentTimeMillis() - lastBannerShowTime < 800L) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }

        lastBannerShowTime = System.currentTimeMillis()
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", ""),
        )

        ThinkingTracker.trackSimpleEvent(StringDecoder.decode("", ""))

        // The show itself runs on the main thread, and only after initAds has set sdkInitialized.
        if (sdkInitialized) {
            AppExecutors.runOnMainThread { this.showBanner(location, isCheckShortDevice) }
        } else {
            val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_SDK_NOT_INIT)
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode("", ""),
                error.message,
                error.code,
            )
            if (callBack != null) {
                callBack!!.onBannerShowFail(error.message)
            }
        }
    }

    /**
     * 在主线程隐藏横幅广告
     */
    fun hideBannerOnMain() {
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", ""),
        )
        // Before initAds, hiding is skipped without any callback.
        if (sdkInitialized) {
            AppExecutors.runOnMainThread { this.hideBanner() }
        }
    }

    /**
     * 显示原生广告（带防抖）
     */
    fun showNativeWithThrottle(location: Int, leftRightPadding: Int, topBottomPadding: Int) {
        if (System.currentTimeMillis() - lastNativeShowTime < 800L) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
            return
        }

        lastNativeShowTime = System.currentTimeMillis()
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", ""),
        )

        ThinkingTracker.trackSimpleEvent(StringDecoder.decode("", ""))

        // Location and padding are forwarded unchanged to showNativeAd on the main thread.
        if (sdkInitialized) {
            AppExecutors.runOnMainThread { this.showNativeAd(location, leftRightPadding, topBottomPadding) }
        } else {
            val error = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_SDK_NOT_INIT)
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode("", ""),
                error.message,
                error.code,
            )
            if (callBack != null) {
                callBack!!.onNativeShowFail(error.message)
            }
        }
    }

    /**
     * 在主线程打开 LevelPlay 测试套件
     */
    fun openTestSuiteOnMain() {
        AppExecutors.runOnMainThread { this.openTestSuite() }
    }

    /**
     * 在主线程隐藏原生广告
     */
    fun hideNativeOnMain() {
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", ""),
        )
        if (sdkInitialized) {
            AppExecutors.runOnMainThread { this.hideNativeAd() }
        }
    }

    /**
     * 打开 LevelPlay 测试套件
     */
    fun openTestSuite() {
        PrefsStore.getInstance().getBoolean(StringDecoder.decode("", ""), true)
        LevelPlay.launchTestSuite(getApplication())
    }

    /**
     * 保存启动 Intent，延迟后请求 FCM Token
     */
    fun onLaunchIntent(activity: Activity, intent: Intent) {
        // The stored intent matters in initAds, where a non-null launchIntent triggers the
        // notification-permission step. The FCM token request is delayed by 1800 ms on the main
        // handler.
        launchIntent = intent
        AppExecutors.mainHandler.postDelayed({ requestFcmTokenIfAlive(activity) }, 1800L)
    }

    fun requestFcmToken(getToken: Boolean) {
        // The token arrives asynchronously and is handled by onFcmTokenComplete, with the getToken
        // flag passed along.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> onFcmTokenComplete(getToken, task) }
    }

    /**
     * 在主线程显示加载弹窗
     */
    fun showLoadingOnMain() {
        // Posting lets callers on any thread open the dialog, since the dialog methods work on
        // views.
        AppExecutors.runOnMainThread { this.showLoadingDialog() }
    }

    /**
     * 在主线程关闭加载弹窗
     */
    fun hideLoadingOnMain() {
        AppExecutors.runOnMainThread { this.dismissLoadingDialog() }
    }

    /**
     * A purchase update only closes the loading dialog here.
     */
    fun notifyPurchasesUpdated() = hideLoadingOnMain()

    fun showReview(activity: Activity) {
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", ""),
        )
        AppExecutors.runOnMainThread { this.showLoadingAndRequestReview(activity) }
    }

    /**
     * 处理推送点击，上报事件并回调
     */
    fun handlePushIntent(intent: Intent) {
        // A blank extra is treated as absent, so nothing is tracked or forwarded. Otherwise the
        // message is tracked as an analytics event and then passed to onPushMessageClick; a
        // JSONException skips the event but not the callback.
        val message = intent.getStringExtra(StringDecoder.decode("", ""))?.takeIf { !it.isBlank() }
        if (message != null) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + message)
            try {
                val event = JSONObject()
                event.put(StringDecoder.decode("", ""), message)
                val sdk = ThinkingTracker.getSdk()
                sdk?.track(StringDecoder.decode("", ""), event)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (callBack != null) {
                callBack!!.onPushMessageClick(message)
            }
        }
    }

    /**
     * Guarded by sdkInitialized, but that flag is set only when a current activity exists. A call
     * without an activity therefore registers no ads and can be repeated later. The billing
     * section below runs either way and is guarded by PurchaseTracker.billingReady instead.
     */
    fun initAds() {
        if (sdkInitialized) {
            return
        }

        if (sdkConfig == null) {
            loadSdkConfig()
        }

        if (sdkConfig == null) {
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode("", ""),
            )
            return
        }

        val context = currentActivityRef.get()
        if (context != null) {
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode("", ""),
            )
            val config = sdkConfig!!
            val initListener = AdInitListener()

            // Each configured id list (reward, interstitial, banner, native) is registered with
            // NativeAdManager, one AdConfigBean per id; a null list is skipped.
            config.rewardIds?.forEach { id ->
                NativeAdManager.addAdConfig(
                    AdConfigBean(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        id,
                    ),
                )
            }

            config.interIds?.forEach { id ->
                NativeAdManager.addAdConfig(
                    AdConfigBean(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        id,
                    ),
                )
            }

            config.bannerIds?.forEach { id ->
                NativeAdManager.addAdConfig(
                    AdConfigBean(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        id,
                    ),
                )
            }

            config.nativeAdIds?.forEach { id ->
                NativeAdManager.addAdConfig(
                    AdConfigBean(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        id,
                    ),
                )
            }

            // The banner id from the online config is added only when it is non-empty, followed by
            // a refresh of the preload cache.
            val admobBannerId = RequestHelper.admobBannerId
            if (admobBannerId.length > 0) {

                NativeAdManager.addAdConfig(
                    AdConfigBean(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        admobBannerId,
                    ),
                )
                AdPreloader.refreshCache()
            }

            // Two provider entries are built: the first carries the trimmed isAppKey, the second
            // an empty key.
            val AdConfigBean = BusinessBean(
                StringDecoder.decode("", ""),
                config.isAppKey.trim(),
            )
            val fbAdConfig = BusinessBean(
                StringDecoder.decode("", ""),
                "",
            )

            val adConfigs = arrayListOf(AdConfigBean, fbAdConfig)

            for (adConfig in adConfigs) {
                // Each entry's name is matched to a provider. A match is stored in
                // NativeAdManager.providers under that name and asked to loadAd with the activity
                // and key; a name with no match is skipped.
                val provider = when (adConfig.name) {
                    Forwarder.forward("", "", adConfig.name, "", "") -> {
                        LevelPlayProvider.instance
                    }
                    StringDecoder.decode("", "") -> {
                        AdsProvider
                    }
                    else -> null
                }

                provider?.let {
                    NativeAdManager.providers.put(adConfig.name, it)
                    provider.loadAd(context, adConfig.appKey)
                }
            }

            // Set after the providers start loading; from here on, the throttled show calls
            // proceed.
            sdkInitialized = true
            if (launchIntent != null) {
                // On API 33 and above, an already granted permission sets the user flag at once;
                // otherwise the activity is asked for it with request code 999 and the flag is
                // left as it is. Below 33, the flag is set without asking.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            StringDecoder.decode("", ""),
                        ) ==
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        ThinkingTracker.setUserFlag(true)
                    } else {
                        ActivityCompat.requestPermissions(
                            context,
                            arrayOf(StringDecoder.decode("", "")),
                            999,
                        )
                    }
                } else {
                    ThinkingTracker.setUserFlag(true)
                }
            }
        }

        // 内购相关
        val application = getApplication()
        // Billing setup requires gpConfig; without it, only a log line is written.
        val gpConfig = if (this.sdkConfig == null) null else this.sdkConfig!!.gpConfig
        if (gpConfig == null) {
            AppLog.logDebug(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
            )
        } else if (!PurchaseTracker.billingReady) {
            // A config without requestConfig.app_id stops billing setup with an
            // IllegalArgumentException.
            if (TextUtils.isEmpty(loadSdkConfig()?.requestConfig?.app_id)) {
                AppLog.logError(
                    AppLog.defaultTag,
                    StringDecoder.decode("", ""),
                )
                throw IllegalArgumentException(StringDecoder.decode("", ""))
            }

            // For each product, the trimmed dollar price is stored in PurchaseTracker.dollarPrices
            // under the untrimmed productId, while the id list receives the trimmed id.
            val consumableIds = ArrayList<String>()
            val cOrders = gpConfig.consumableIds
            if (cOrders != null) {
                for (cOrder in cOrders) {
                    PurchaseTracker.dollarPrices.put(cOrder.productId, cOrder.dollar_price.trim())
                    consumableIds.add(cOrder.productId.trim())
                }
            }

            val nonConsumableIds = ArrayList<String>()
            val ntcOrders = gpConfig.nonConsumableIds
            if (ntcOrders != null) {
                for (ntcOrder in ntcOrders) {
                    PurchaseTracker.dollarPrices.put(ntcOrder.productId, ntcOrder.dollar_price.trim())
                    nonConsumableIds.add(ntcOrder.productId.trim())
                }
            }

            // When consumables and non-consumables are both empty, that product group is marked as
            // fetched in productGroupFetched right away.
            if (consumableIds.isEmpty() && nonConsumableIds.isEmpty()) {
                PurchaseTracker.productGroupFetched.put(
                    StringDecoder.decode("", ""),
                    true,
                )
            }

            val subscriptionIds = ArrayList<String>()
            val subOrders = gpConfig.subscribeIds
            if (subOrders != null) {
                for (subOrder in subOrders) {
                    PurchaseTracker.dollarPrices.put(subOrder.productId, subOrder.dollar_price.trim())
                    subscriptionIds.add(subOrder.productId.trim())
                }
            }

            if (subscriptionIds.isEmpty()) {
                PurchaseTracker.productGroupFetched.put(
                    StringDecoder.decode("", ""),
                    true,
                )
            }

            // With no products in any group, purchases are disabled and no BillingManager is
            // created. billingReady stays false, so a later initAds call reaches this step again.
            if (nonConsumableIds.isEmpty() && subscriptionIds.isEmpty() && consumableIds.isEmpty()) {
                AppLog.logError(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                )
                PurchaseTracker.purchaseEnabled = false
            } else {
                PurchaseTracker.purchaseEnabled = true

                // The id lists are assigned before connect. The object returned by connect is what
                // PurchaseTracker holds, with an error handler attached, and billingReady then
                // blocks a second setup.
                val billingManager = BillingManager(application)
                billingManager.consumableIds = consumableIds
                billingManager.nonConsumableIds = nonConsumableIds
                billingManager.subscriptionIds = subscriptionIds

                billingManager.debugEnabled = true

                val billingClient = billingManager.connect()
                PurchaseTracker.billingManager = billingClient
                billingClient.errorHandler = BillingErrorHandler()

                PurchaseTracker.billingReady = true
            }
        }
    }

    /**
     * 检查是否为主进程
     */
    fun isMainProcess(contextWrapper: ContextWrapper): Boolean {
        // Returns true only when a running process has this pid and a name equal to the package
        // name. A process whose name differs from the package name returns false, as does a null
        // process list.
        val processId = android.os.Process.myPid()
        val activityManager =
            contextWrapper.getSystemService(StringDecoder.decode("", "")) as ActivityManager

        val runningProcesses = activityManager.runningAppProcesses
        if (runningProcesses == null) {
            return false
        }

        for (processInfo in runningProcesses) {
            if (processInfo.pid == processId &&
                contextWrapper.getPackageName() == processInfo.processName
            ) {
                return true
            }
        }
        return false
    }

    /**
     * 在主线程打开测试面板
     */
    fun showTestPanelOnMain() {
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode("", ""),
        )
        AppExecutors.runOnMainThread { this.launchTestActivity() }
    }

    /**
     * 设置广告禁用状态
     */
    fun setAdBanned(adBanType: AdBanType, isBanned: Boolean) {
        // Flags are stored in PrefsStore under a decoded prefix plus the type's adType. ALL writes
        // the four concrete flags and then its own key; isAdBanned reads only concrete keys, so
        // ALL takes effect through those four writes. Banning banners or native ads also removes
        // the one on screen on the main thread, while unbanning only changes the flag.
        AppLog.logDebug(
            AppLog.defaultTag,
            StringDecoder.decode(
                "",
                "",
            ) + adBanType.adTypeName + StringDecoder.decode("", "") + isBanned,
        )

        if (adBanType == AdBanType.ALL) {
            PrefsStore.getInstance()
                .put(StringDecoder.decode("", "") + AdBanType.REWARD.adType, isBanned)
            PrefsStore.getInstance()
                .put(StringDecoder.decode("", "") + AdBanType.INSERT.adType, isBanned)
            PrefsStore.getInstance()
                .put(StringDecoder.decode("", "") + AdBanType.NATIVE.adType, isBanned)
            PrefsStore.getInstance()
                .put(StringDecoder.decode("", "") + AdBanType.BANNER.adType, isBanned)
        }

        if ((adBanType == AdBanType.ALL || adBanType == AdBanType.BANNER) && isBanned) {
            AppExecutors.runOnMainThread { this.removeCurrentBanner() }
        }

        if ((adBanType == AdBanType.ALL || adBanType == AdBanType.NATIVE) && isBanned) {
            AppExecutors.runOnMainThread { this.destroyNativeAds() }
        }

        PrefsStore.getInstance()
            .put(StringDecoder.decode("", "") + adBanType.adType, isBanned)
    }

    /**
     * 检查广告是否被禁用
     */
    fun isAdBanned(adBanType: AdBanType): Boolean {
        // Defaults to false, so a type whose flag was never set is allowed.
        return PrefsStore.getInstance().getBoolean(
            StringDecoder.decode("", "") + adBanType.adType,
            false,
        )
    }
}
