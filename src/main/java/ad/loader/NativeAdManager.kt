/*
 * Coordinates banner and native ad display over slots returned by `AdPreloader`, using
 * object-level flags shared between calls. `showBanner` checks screen shape and ban state, resets
 * the current ad, then tries a first lookup that also starts the periodic refresh. If that yields
 * nothing ready, it falls back to a second lookup or reports a failure code chosen from
 * `initState`. The refresh timer reposts itself through `refreshBanner`, which re-shows the banner
 * at the stored location only while the app is in the foreground and a banner was requested.
 * `destroyNativeAds` tears down every slot in `shownNativeSlots` and empties the list.
 */
package ad.loader

import strings.StringDecoder

import ad.report.AdRevenueTracker
import ad.report.AdSlot
import ad.report.AdState
import ad.report.NativeAdTask
import ad.report.BannerAdTask
import talnetix.NativeAdController
import android.view.View
import app.order.RequestHelper
import app.util.AppExecutors
import app.util.AppLog
import app.util.ScreenUtils
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.enums.AdBanType
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState

/**
 * 广告管理类
 * 负责广告的加载、显示、销毁和刷新逻辑
 */
object NativeAdManager {
    // 广告配置存储
    @JvmField
    val providers: MutableMap<String, AdRevenueTracker> = mutableMapOf()
    // 按类型分组存储的广告列表
    // key为广告类型，value为广告配置列表
    @JvmField
    val adsByType: MutableMap<String, ArrayList<AdConfigBean>> = mutableMapOf()

    // SDK 初始化状态
    var initState: SdkInitState = SdkInitState.NONE
    // 占位符，用于格式化未初始化的错误信息
    var initErrorDetail: String = StringDecoder.decode("", "")
    // 横幅广告已请求展示
    @Volatile
    var bannerRequested: Boolean = false
    // 横幅广告位置 (0 = 底部)
    var bannerLocation: Int = 0
    // 广告刷新计划标志
    var refreshScheduled: Boolean = false
    // 当前展示的广告槽位
    var currentAd: AdSlot? = null

    // 展示横幅前是否检查短屏设备
    var bannerCheckShortDevice :Boolean = false
    // 原生广告已请求展示
    @Volatile
    var nativeRequested: Boolean = false
    var nativeLocation: Int = 0
    var nativeSidePadding: Int = 0
    // 等待销毁的广告槽位列表
    @JvmField
    val shownNativeSlots: ArrayList<AdSlot> = ArrayList()

    var nativeVerticalMargin: Int = 0

    /**
     * 重新加载广告
     * 应用在前台且处于加载状态时重新显示广告，并安排下次刷新
     * @return void
     */
    fun refreshBanner() {
        // 应用在前台
        if (!AppForegroundObserver.isPaused) {
            // 正在加载时重新显示
            if (bannerRequested) {
                val logMsg = StringDecoder.decode("", "")
                AppLog.logDebug(AppLog.defaultTag, logMsg)
                // Passing false skips the short-device check on refresh, so a banner already
                // allowed keeps refreshing regardless of aspect ratio.
                showBanner(bannerLocation, false)
            }
        }
        // 发起广告刷新
        scheduleRefresh()
    }

    /**
     * 添加广告配置
     * 将广告配置按类型分组存储
     * @param adConfig 广告配置对象
     */
    fun addAdConfig(adConfig: AdConfigBean) {
        // 使用广告类型作为key，如果不存在则创建空列表
        if (!adsByType.containsKey(adConfig.type)) {
            // A list is created on the first config of a type; later configs of the same type
            // append in arrival order, and duplicates are kept.
            adsByType[adConfig.type] = ArrayList()
        }
        adsByType[adConfig.type]?.add(adConfig)
    }

    /**
     * 安排广告刷新
     * 根据配置的刷新时间间隔设置定时器
     * @return void
     */
    fun scheduleRefresh() {
        // 如果配置中设置了刷新时间(秒)，则设置相应频率的刷新定时器
        if (RequestHelper.adRefreshSeconds > 0) {
            // Once set, this flag stops `showBanner` from starting a second timer chain. Nothing
            // in this object clears it, so one chain runs per process.
            refreshScheduled = true
            // 将时间转换为毫秒
            AppExecutors.mainHandler.postDelayed({
                // `refreshBanner` always calls `scheduleRefresh` again, so the loop continues
                // every interval even while paused. For example, 30 seconds becomes a delay of
                // 30000 ms. A value of 0 or less posts nothing and ends the chain.
                refreshBanner()
            }, RequestHelper.adRefreshSeconds * 1000L)
        }
    }

    /**
     * 销毁所有原生广告
     * 遍歷待銷毀廣告列表，取消更新定時器，銷毀廣告，修改状态，通知監聽器
     * @return void
     */
    fun destroyNativeAds() {
        // Cleared before teardown so that anything checking the flag during the loop sees that
        // native ads are no longer requested.
        nativeRequested = false
        for (adSlot in shownNativeSlots) {
            try {
                val loader = adSlot.loader
                if (loader is NativeAdTask) {
                    // If a `NativeAdTask` is not a `NativeAdController`, this cast throws. The
                    // catch below logs the error and moves on to the next slot.
                    val controller = loader as NativeAdController
                    // 清除暂停标志
                    controller.paused = false
                    // The container is emptied and hidden before the ad is destroyed, so no view
                    // stays attached to a destroyed ad.
                    controller.adContainer?.removeAllViews()
                    controller.adContainer?.visibility = View.GONE
                    // 取消更新定时器
                    controller.cancelRefreshTimer()
                    // 销毁广告
                    controller.shownAd?.destroyAd()
                    // 销毁
                    controller.shownAd = null
                    // 修改状态
                    controller.state = AdState.IDLE
                    // 通知监听器
                    controller.listener?.reportAdClosed(false)
                }
            } catch (t: Exception) {
                // A failure in one slot is logged with its exception message and does not stop the
                // teardown of the remaining slots.
                val logMsg = StringDecoder.decode(
                    "",
                    ""
                ) + t.message
                AppLog.logError(AppLog.defaultTag, logMsg)
            }
        }

        // Every slot is dropped here, including slots that failed or were not native tasks, so
        // each slot is torn down at most once.
        shownNativeSlots.clear()
    }

    /**
     * 广告显示
     * 检查广告屏蔽状态、检查当前Activity的屏幕状态、选取广告槽位并展示广告
     * @param location 横幅广告位置 (0 = 底部)
     * @param checkShortDevice 是否检查短屏设备
     * @return void
     */
    fun showBanner(location: Int, checkShortDevice: Boolean) {
        // The flag is stored before the early returns, so it holds the last request even when
        // nothing is shown.
        this.bannerCheckShortDevice = checkShortDevice
        // 恢复显示时检查当前Activity的屏幕状态
        if (checkShortDevice && ScreenUtils.hasWideAspectRatio(
                AppContext.currentActivityRef.get()
            )
        ) {
            val logMsg = StringDecoder.decode(
                "",
                ""
            )
            AppLog.logError(AppLog.defaultTag, logMsg)
            // On a wide screen the method returns with only a log line, without calling the fail
            // callback or sending a tracking event.
            return
        }

        // 检查广告屏蔽状态
        if (AppContext.isAdBanned(AdBanType.BANNER)) {
            // A banned banner reports the remove-ad failure to both the callback and tracking. It
            // returns before `resetCurrentAd`, so any banner already showing is left as it is.
            val errorCode: AdErrorCode = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_REMOVE_AD)
            val logMsg = StringDecoder.decode(
                "",
                ""
            ) + errorCode.message
            AppLog.logError(AppLog.defaultTag, logMsg)
            AppContext.callBack?.onBannerShowFail(errorCode.message)
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode(
                    "",
                    ""
                ),
                errorCode.message,
                errorCode.code
            )
            return
        }

        // 显示新广告
        resetCurrentAd()
        // The location is saved so that `refreshBanner` can re-show the banner in the same place.
        bannerLocation = location

        if (RequestHelper.admobBannerId.isNotEmpty()) {
            val logMsg = StringDecoder.decode(
                "",
                ""
            )
            AppLog.logDebug(
                AppLog.defaultTag,
                logMsg
            )
            // The flag is set before an ad is known to be ready, so the refresh timer will retry
            // the display later if this attempt finds nothing.
            bannerRequested = true
            val ads = AdPreloader.peekBest(
                StringDecoder.decode(
                    "",
                    ""
                )
            )

            if (ads != null && ads.isNotEmpty()) {
                // 取第一个广告槽位
                val bestSlot = ads[0]
                // 检查该广告槽位是否可用
                if (bestSlot.isLoaderReady()) {
                    // Only the first successful show starts the refresh chain; later shows reuse
                    // the chain already running.
                    if (!refreshScheduled) {
                        scheduleRefresh()
                    }
                    currentAd = bestSlot

                    // 设置广告为活跃状态
                    currentAd?.loader?.showRequested = true
                    currentAd?.showListener = BannerCallbackAdapter()
                    // 展示广告
                    currentAd?.loader?.show()
                    // Returning here skips the second lookup and the failure reporting below.
                    return
                }
            }
            // This log line runs when the first lookup returned nothing or its best slot was not
            // ready, and control then falls through to the second lookup.
            val logMsg1 = StringDecoder.decode(
                "",
                ""
            )
            AppLog.logDebug(AppLog.defaultTag, logMsg1)
        } else {
            AppLog.logDebug(
                AppLog.defaultTag,
                StringDecoder.decode("", "")
            )
            // 重置加载状态
            bannerRequested = false
        }

        // The second lookup runs after a failed first attempt and also when no banner id is
        // configured.
        val ads = AdPreloader.peekBest(StringDecoder.decode("", ""))

        if (ads != null && ads.isNotEmpty()) {
            // Only a lookup returning exactly one slot is shown here. That slot gets the
            // forwarding listener instead of the adapter used in the first path.
            if (ads.size == 1) {
                // 仅有一个广告槽位时直接展示
                val adSlot = ads[0]
                currentAd = adSlot
                currentAd?.loader?.showRequested = true

                currentAd?.showListener = BannerCallbackForwarder()
                currentAd?.loader?.show()
            }
        } else {
            // 没有可用的广告槽位
            val errorCode: AdErrorCode = when (initState) {
                // The failure code depends on the SDK state. `NONE` reports not initialised,
                // `FAIL` reports init failure with detail, and `SUCCESS` means the SDK is up but
                // no ad is ready.
                SdkInitState.NONE -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_NOT_INIT)
                // The init-fail message template is filled with `initErrorDetail` through
                // `String.format`, giving a message that carries the stored detail.
                SdkInitState.FAIL -> AdErrorCode(
                    AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL,
                    String.format(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL).message, initErrorDetail)
                )
                SdkInitState.SUCCESS -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY)
            }
            // The same error code goes to the app callback and to the tracking event, so both
            // report the same message and numeric code.
            AppContext.callBack?.onBannerShowFail(errorCode.message)
            ThinkingTracker.trackStringIntEvent(
                StringDecoder.decode(
                    "",
                    ""
                ),
                errorCode.message,
                errorCode.code
            )
        }
    }

    /**
     * 重置当前广告状态，停止计时类广告的计时
     */
    fun resetCurrentAd() {
        // 重置加载状态
        bannerRequested = false
        // 检查当前广告是否存在并且是计时器类型
        if (currentAd?.loader is BannerAdTask) {
            // 取消活跃状态
            currentAd?.loader?.showRequested = false
            // 执行计时
            (currentAd?.loader as BannerAdTask).execute()
        }
    }

}
