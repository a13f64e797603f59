/*
 * Fills a diagnostic screen with facts about the host app and its ad SDK setup. It inflates a
 * fixed layout, then onViewCreated reads package info, APK directories, native-library page
 * alignment, the stored device id and the SDK config, writing each into its own view. Most labels
 * come from StringDecoder.s, so the visible text depends on what that call returns. The config
 * section runs only when AppContext.loadSdkConfig() returns non-null; otherwise those views keep
 * their layout defaults. Buttons either copy values to the clipboard or write four attribution
 * values into PrefsStore, and an Adjust callback fills the attribution fields later.
 */
package com.example.ad_lib.test

import strings.StringDecoder

import ad.loader.AppContext
import ad.report.LogAppender
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.util.ApkInspector
import app.util.AppInfoUtils
import app.util.AppLog
import app.util.DeviceId
import app.util.GsonHelper
import app.util.PageAlignmentChecker
import app.util.PrefsStore
import com.adjust.sdk.Adjust
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.facebook.FacebookSdk

class FragmentOne : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false so only the inflated root is returned; the fragment manager adds
        // it to the container itself.
        return inflater.inflate(R.layout.wsdk_fragment_one, container, false)
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment can already be detached here, and then context is null; the method returns
        // early and no view is filled in.
        val context = context ?: return
        //1.检查类是否存在
        val isAdAppic = try {
            // Availability is probed by class lookup alone. Any exception is caught, not just
            // ClassNotFoundException, so every failure is logged and turns into false.
            Class.forName(StringDecoder.s("", ""))
            true
        } catch (e: Exception) {
            AppLog.logError(AppLog.defaultTag, StringDecoder.s("", ""))
            false
        }
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.s("", "") + isAdAppic)
        view.findViewById<TextView>(R.id.tv_ad_appic_status).text =
            if (isAdAppic) StringDecoder.s("", "") else StringDecoder.s("", "")
        //2.SDK版本号、3.app版本名、4.包名、5.APP包大小
        view.findViewById<TextView>(R.id.tv_sdk_version).text = WCommercialSDK.getSDKVersionName(context)
        //2.1app名
        view.findViewById<TextView>(R.id.tv_app_name).text = getAppName(context)
        // Shows the version as name(code). If getVersionName returns null, the template prints the
        // word null, for example null(12).
        view.findViewById<TextView>(R.id.tv_app_version).text = "${getVersionName(context)}(${AppInfoUtils.getVersionCode(context)})"
        view.findViewById<TextView>(R.id.tv_package).text = context.packageName
        //复制包名
        view.findViewById<Button>(R.id.bt_package_copy).setOnClickListener {
            // The package name is read again at click time, and the listener keeps this context
            // for as long as the button exists.
            val label = StringDecoder.s("", "")
            AppInfoUtils.copyToClipboard(context, label, context.packageName)
        }

        view.findViewById<TextView>(R.id.tv_app_size).text = "${AppInfoUtils.getApkSizeMb(context)}${StringDecoder.s("", "")}"

        // Collects one label for each directory that ApkInspector reports as present. The order of
        // the four checks sets the order in the list, which renders like [a, b], or [] when none
        // match.
        val list = mutableListOf<String>()
        if (ApkInspector.hasApkDirectory(context, StringDecoder.s("", ""))) {
            list.add(StringDecoder.s("", ""))
        }
        if (ApkInspector.hasApkDirectory(context, StringDecoder.s("", ""))) {
            list.add(StringDecoder.s("", ""))
        }
        if (ApkInspector.hasApkDirectory(context, StringDecoder.s("", ""))) {
            list.add(StringDecoder.s("", ""))
        }
        if (ApkInspector.hasApkDirectory(context, StringDecoder.s("", ""))) {
            list.add(StringDecoder.s("", ""))
        }
        view.findViewById<TextView>(R.id.tv_app_arch).text = list.toString()

        // An empty misalignedLibs is the only case treated as aligned; any entry switches to the
        // error branch.
        val report = PageAlignmentChecker.checkNativeLibs(context)
        //6、16kb页码对齐信息
        if (report.misalignedLibs.isEmpty()) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.s("", ""))
            view.findViewById<TextView>(R.id.tv_app_16_page_size).text = StringDecoder.s("", "")
        } else {
            AppLog.logError(AppLog.defaultTag, StringDecoder.s("", ""))
            report.misalignedLibs.forEach {
                // Each misaligned library gets its own log line: the encoded prefix and the
                // library, then a separator, then the matching entry from report.errors.
                val errorMsg = LogAppender.appendEncoded("", "", StringBuilder(), it)
                    .append(StringDecoder.s("", ""))
                    .append(report.errors[it]).toString()
                AppLog.logError(AppLog.defaultTag, errorMsg)
            }
            // The misalignedLibs collection is printed with its own toString inside the label.
            view.findViewById<TextView>(R.id.tv_app_16_page_size).text = "${StringDecoder.s("", "")}${report.misalignedLibs})"
        }

        //7.targetsdk、最小SDk
        view.findViewById<TextView>(R.id.tv_app_target).text = AppInfoUtils.getTargetSdkVersion(context).toString()
        view.findViewById<TextView>(R.id.tv_app_min).text = AppInfoUtils.getMinSdkVersion(context).toString()
        //8.compile Ver
        view.findViewById<TextView>(R.id.tv_app_compile).text = StringDecoder.s("", "")

        // 9.Gaid
        val gaId = DeviceId.loadStoredId()
        // If no id is stored, the TextView receives null and shows empty text.
        view.findViewById<TextView>(R.id.tv_gaid).text = gaId

        // The id is loaded again on click rather than reusing gaId, so the copy matches what is
        // stored at that moment; a null id copies an empty string.
        view.findViewById<Button>(R.id.tv_gaid_copy).setOnClickListener {
            val label = StringDecoder.s("", "")
            AppInfoUtils.copyToClipboard(context, label, DeviceId.loadStoredId() ?: "")
        }

        //-------------------------------SDK配置信息--------------------------------
        val config = AppContext.loadSdkConfig()
        // Everything below depends on the config, so without one the signature, IDs, attribution
        // and ad-unit views stay unset and their buttons get no listeners.
        if (config != null) {
            //1.签名
            view.findViewById<TextView>(R.id.tv_sdk_sign).text =
                config.fool?.joinToString(separator = "\n\n") { it }
            //复制SDK配置
            view.findViewById<Button>(R.id.bt_copy_sdk_config).setOnClickListener {
                val label = StringDecoder.s("", "")
                // The whole config is serialized at click time; a null result from
                // GsonHelper.toJson copies an empty string instead.
                AppInfoUtils.copyToClipboard(context, label, GsonHelper.toJson(config) ?: "")
            }
            //2.平台ID
            view.findViewById<TextView>(R.id.tv_platform_id).text = config.requestConfig.app_id
            //复制ID
            view.findViewById<Button>(R.id.bt_app_id_copy).setOnClickListener {
                val label = StringDecoder.s("", "")
                AppInfoUtils.copyToClipboard(context, label, config.requestConfig.app_id)
            }
            //3.ThinkingData
            view.findViewById<TextView>(R.id.tv_ta_app_id).text = config.thConfig?.app_id
            view.findViewById<TextView>(R.id.tv_ta_url).text = config.thConfig?.server_url
            //4.Adjust
            view.findViewById<TextView>(R.id.tv_adjust_app_token).text = config.ajConfig.token
            view.findViewById<TextView>(R.id.tv_adjust_iap_token).text = config.gpConfig.adjust_event_key

            //adjust归因数据
            Adjust.getAttribution { attribution ->
                run {
                    // This runs only when Adjust delivers the attribution. The edit fields are
                    // filled from WCommercialSDK's current values, not from the attribution object
                    // itself.
                    view.findViewById<TextView>(R.id.tv_adjust_attribution).text = attribution.toString()
                    view.findViewById<EditText>(R.id.et_adjust_network).setText(WCommercialSDK.network)
                    view.findViewById<EditText>(R.id.et_adjust_campaign).setText(WCommercialSDK.campaign)
                    view.findViewById<EditText>(R.id.et_adjust_adgroup).setText(WCommercialSDK.adgroup)
                    view.findViewById<EditText>(R.id.et_adjust_creative).setText(WCommercialSDK.creative)
                }
            }
            //修复归因数据
            view.findViewById<Button>(R.id.bt_fix_adjust_info).setOnClickListener {
                // Each field is trimmed and stored at once, in the order network, campaign,
                // adgroup, creative. Nothing checks the input, so a blank field stores an empty
                // string.
                val network = view.findViewById<EditText>(R.id.et_adjust_network).text.toString().trim()
                PrefsStore.getInstance().put(StringDecoder.s("", ""), network)
                val campaign = view.findViewById<EditText>(R.id.et_adjust_campaign).text.toString().trim()
                PrefsStore.getInstance().put(StringDecoder.s("", ""), campaign)
                val adgroup = view.findViewById<EditText>(R.id.et_adjust_adgroup).text.toString().trim()
                PrefsStore.getInstance().put(StringDecoder.s("", ""), adgroup)
                val creative = view.findViewById<EditText>(R.id.et_adjust_creative).text.toString().trim()
                PrefsStore.getInstance().put(StringDecoder.s("", ""), creative)
                val msg = StringDecoder.s("", "")
                // The toast appears only when the decoded message has visible text, and it uses
                // the application context rather than the fragment's.
                if (msg.isNotBlank()) {
                    Toast.makeText(AppContext.getApplication(), msg, Toast.LENGTH_SHORT).show()
                }
            }
            //恢复默认归因数据
            view.findViewById<Button>(R.id.bt_recovery_adjust_info).setOnClickListener {
                // The reset writes empty strings under the four keys, then reloads the fields from
                // WCommercialSDK, so they show whatever it reports after the reset.
                PrefsStore.getInstance().put(StringDecoder.s("", ""), "")
                PrefsStore.getInstance().put(StringDecoder.s("", ""), "")
                PrefsStore.getInstance().put(StringDecoder.s("", ""), "")
                PrefsStore.getInstance().put(StringDecoder.s("", ""), "")
                view.findViewById<EditText>(R.id.et_adjust_network).setText(WCommercialSDK.network)
                view.findViewById<EditText>(R.id.et_adjust_campaign).setText(WCommercialSDK.campaign)
                view.findViewById<EditText>(R.id.et_adjust_adgroup).setText(WCommercialSDK.adgroup)
                view.findViewById<EditText>(R.id.et_adjust_creative).setText(WCommercialSDK.creative)
                val msg = StringDecoder.s("", "")
                if (msg.isNotBlank()) {
                    Toast.makeText(AppContext.getApplication(), msg, Toast.LENGTH_SHORT).show()
                }
            }
            //5.FBID
            view.findViewById<TextView>(R.id.tv_fb_status).text = if (FacebookSdk.isInitialized()) {
                StringDecoder.s("", "")
            } else {
                StringDecoder.s("", "")
            }
            // Each of these three values comes from AppInfoUtils.getMetaData under its own decoded
            // key.
            view.findViewById<TextView>(R.id.tv_fb_appid).text = AppInfoUtils.getMetaData(context, StringDecoder.s("", ""))
            view.findViewById<TextView>(R.id.tv_fb_scheme).text = AppInfoUtils.getMetaData(context, StringDecoder.s("", ""))
            view.findViewById<TextView>(R.id.tv_fb_client_token).text = AppInfoUtils.getMetaData(context, StringDecoder.s("", ""))
            //6.识别 appid
            view.findViewById<TextView>(R.id.tv_is_app_id).text = config.isAppKey
            //----------------------------广告平台配置信息------------------------
            view.findViewById<TextView>(R.id.tv_admob_appid).text =
                AppInfoUtils.getMetaData(context, StringDecoder.s("", ""))
            // joinToString with the identity lambda joins the IDs as they are, so ["a","b"]
            // becomes a, separator, b. A null list shows an empty string, and the three lines
            // below follow the same pattern.
            view.findViewById<TextView>(R.id.tv_ad_rv_pos).text = config.rewardIds?.joinToString(separator = StringDecoder.s("", "")) { it } ?: ""
            view.findViewById<TextView>(R.id.tv_ad_inter_pos).text = config.interIds?.joinToString(separator = StringDecoder.s("", "")) { it } ?: ""
            view.findViewById<TextView>(R.id.tv_ad_banner_pos).text = config.bannerIds?.joinToString(separator = StringDecoder.s("", "")) { it } ?: ""
            view.findViewById<TextView>(R.id.tv_ad_native_pos).text = config.nativeAdIds?.joinToString(separator = StringDecoder.s("", "")) { it } ?: ""
        }
    }

    //获取个app名字
    private fun getAppName(context: Context): String? {
        // Returns the label the package manager reports for this package. If the lookup throws
        // NameNotFoundException, the stack trace is printed and null is returned.
        var applicationName: String? = null
        val packageManager: PackageManager = context.getPackageManager()
        try {
            val applicationInfo: ApplicationInfo =
                packageManager.getApplicationInfo(context.getPackageName(), 0)
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: NameNotFoundException) {
            e.printStackTrace()
        }
        return applicationName
    }

    //获取app版本名
    private fun getVersionName(context: Context): String? {
        // Can return null in two ways: when the lookup fails, or when PackageInfo.versionName is
        // itself null.
        var versionName: String? = null
        val packageManager: PackageManager = context.getPackageManager()
        try {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(context.getPackageName(), 0)
            versionName = packageInfo.versionName
        } catch (e: NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

}
