/*
 * Handles incoming Firebase Cloud Messaging pushes and token refreshes. For a message with data,
 * it reads one value from the payload, appends it to a user property through the ThinkingTracker
 * SDK when it is non-empty, and tracks an event carrying that value. If the message also has a
 * notification part, it posts a local notification whose tap opens AppContext.launchIntent with
 * the same value as an extra. New tokens are logged and passed to the SDK callback held in
 * AppContext.
 */
package com.example.ad_lib.firebase

import strings.StringDecoder

import ad.loader.AppContext
import ad.loader.MessageBuilder
import app.util.AppLog
import app.util.ThinkingTracker
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Runs once when the class is loaded and discards the decoder's result.
         */
        init {
            StringDecoder.decode("", "")
        }
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + remoteMessage.from)

        // Check if message contains a data payload.
        val data = remoteMessage.data
        // Stays empty when the message has no data, and is then still used as the notification
        // intent extra.
        var userUniq: String? = ""
        if (data.isNotEmpty()) {
            AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", "") + remoteMessage.data)
            // getOrDefault falls back to an empty string when the key is missing, so the !! on the
            // next line does not throw.
            userUniq = remoteMessage.data.getOrDefault(StringDecoder.decode("", ""), "")
            if (userUniq!!.length > 0) {
                // The value goes into a list and then into a JSON array under one key, so
                // user_uniqAppend receives an object such as {key: ["abc"]} with a one-element
                // array.
                val list: MutableList<String> = ArrayList()
                list.add(userUniq)

                // 创建 JSONObject
                try {
                    val playerJson = JSONObject()

                    // 构建数组
                    val valueArray = JSONArray()
                    for (value in list) {
                        valueArray.put(value)
                    }
                    playerJson.put(StringDecoder.decode("", ""), valueArray)

                    // 调用 user_uniqAppend
                    ThinkingTracker.getSdk()?.user_uniqAppend(playerJson)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Unlike the append above, the event is tracked for every data message, even when the
            // value is empty.
            try {
                val properties = JSONObject()
                properties.put(
                    StringDecoder.decode("", ""),
                    userUniq
                )

                // 埋点事件
                ThinkingTracker.getSdk()
                    ?.track(StringDecoder.decode("", ""), properties)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val notification = remoteMessage.notification
        if (notification != null) {
            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder =
                NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(notification.title)
                    .setContentText(notification.body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)

            // 创建推送通知点击时的 PendingIntent
            val pushIntent = AppContext.launchIntent
            // Without a launch intent, no content intent is set and the notification is posted
            // with no tap action.
            if (pushIntent != null) {
                // CLEAR_TOP finishes any activities above an existing instance of the target
                // activity instead of stacking another copy.
                pushIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                pushIntent.putExtra(
                    StringDecoder.decode("", ""),
                    userUniq
                )
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new
                // push replaces the previous extra; FLAG_IMMUTABLE is required on Android 12 and
                // later.
                val pendingIntent = PendingIntent.getActivity(
                    this, 0, pushIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                notificationBuilder.setContentIntent(pendingIntent)
            }

            val notificationManager =
                getSystemService(StringDecoder.decode("", "")) as NotificationManager

            // Creating a channel whose id already exists keeps that channel's current settings, so
            // repeating this on each push does not reset it.
            val channel = NotificationChannel(
                channelId,
                StringDecoder.decode("", ""),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)

            // The fixed id 0 makes each push replace the notification shown before it rather than
            // add another.
            notificationManager.notify( /* ID of notification */0, notificationBuilder.build())
        }
    }

    override fun onNewToken(token: String) {
        val content = MessageBuilder.buildMessage("", "", StringBuilder(), token)
        AppLog.logDebug(AppLog.defaultTag, content)

        val callBack: WCommercialSDKCallBack? = AppContext.callBack
        // Empty tokens are not reported, and the report is skipped when AppContext holds no
        // callback.
        if (!TextUtils.isEmpty(token)) {
            callBack?.onFCMTokenCallBack(true, token, null)
        }
    }
}
