/*
 * Tests the push path. FCM tokens reach the registered callback both on request and from
 * onNewToken. A message with a notification part is posted on the default channel, and its tap
 * intent carries the push id. That id reaches onPushMessageClick both through onNewIntent and when
 * an activity started with the tap registers. A stored launch intent makes init ask for the
 * notification permission. MyWorker's doWork succeeds. The push id sits under the "" data key and
 * the "" intent extra.
 */
package com.example.ad_lib.firebase

import ad.loader.AppContext
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import testsupport.RecordingCallback
import testsupport.SdkFixture
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext

/** Job 1 (push). The push id's data key and intent extra are hidden: "" at run time. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * launchIntent and onlineConfig are static. Clearing them stops one test's launch intent or
     * stored config from steering another test's init chain.
     */
    @Before
    fun reset() {
        AppContext.launchIntent = null
        app.order.RequestHelper.onlineConfig = null
    }

    @Test
    fun tokenReachesCallbackByRequestAndByNewToken() {
        SdkFixture.attach()
        val cb = RecordingCallback()
        SdkFixture.register(cb)
        // The token is handed over through the main looper, so it reaches the callback only after
        // idle.
        WCommercialSDK.requestFCMToken()
        SdkFixture.idle()
        assertEquals(listOf("onFCMTokenCallBack:true"), cb.calls.filter { it.startsWith("onFCM") })
        // A new token from the service goes to the same callback, bringing the count to two.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("tok-2")
        assertEquals(2, cb.calls.count { it == "onFCMTokenCallBack:true" })
    }

    @Test
    fun dataMessageWithNotificationIsShownOnTheDefaultChannelAndItsTapReportsThePushId() {
        SdkFixture.attach()
        val cb = RecordingCallback()
        val activity = SdkFixture.register(cb)
        // initFirebaseMessage keeps the launch intent; 1.8 s later the token is asked for (without a callback)
        WCommercialSDK.initFirebaseMessage(activity, Intent(activity, activity.javaClass))
        // Running 1.8 s fires the delayed token request. Its token shows only in the log, since
        // that request carries no callback.
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS)
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").any { it.msg.startsWith("token:") })
        assertTrue(cb.calls.none { it.startsWith("onFCM") })

        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        SdkFixture.hiddenService(service, manager)
        // The data map carries the push id under "". The notification part is what makes the
        // service post a notification.
        service.onMessageReceived(RemoteMessage("sender", mapOf("" to "push-7"), RemoteMessage.Notification("Hi", "Body")))

        // The service posts the notification with id 0.
        val notification = shadowOf(manager).getNotification(0)
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.channelId)
        assertEquals(R.drawable.ic_launcher, notification.smallIcon.resId)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("push-7", tap.getStringExtra(""))

        // onNewIntent reports the first click. The activity started with the same intent reports
        // the second when it registers.
        WCommercialSDK.onNewIntent(tap)
        // a tap that starts the game: registerSDKCallBack reads activity.intent
        val started = Robolectric.buildActivity(SdkFixture.GameActivity::class.java, tap).setup().get()
        SdkFixture.hiddenService(started, started.getSystemService(Context.ACTIVITY_SERVICE))
        WCommercialSDK.registerSDKCallBack(started, cb)
        assertEquals(2, cb.calls.count { it == "onPushMessageClick:push-7" })
    }

    @Test
    fun launchIntentMakesAdInitAskForTheNotificationPermission() {
        SdkFixture.attach()
        // Storing an online config first lets register run on through consent into initAds.
        SdkFixture.answer { WCommercialSDK.getOnlineConfig() != null }
        val first = Robolectric.buildActivity(SdkFixture.GameActivity::class.java).setup().get()
        WCommercialSDK.initFirebaseMessage(first, first.intent)
        // register → config holder → consent → initAds → requestPermissions(hidden name "", 999): refused for its empty name
        val refused = assertThrows(IllegalArgumentException::class.java) { SdkFixture.register(RecordingCallback()) }
        assertTrue(refused.message!!.contains("must not contain null or empty values"))
        // The init flag is already true when the permission request throws.
        assertTrue(AppContext.sdkInitialized)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> unused(): T = null as T // parts of WorkerParameters that doWork never touches

    @Test
    fun workerSucceeds() {
        // The executor runs each task inline on the calling thread.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            Executor { it.run() }, EmptyCoroutineContext, unused(), unused(), unused(), unused())
        val worker = MyWorker(RuntimeEnvironment.getApplication(), params)
        // doWork is called directly and returns success.
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
    }

    @Test
    fun aNotificationIsPostedOnlyWhenTheMessageHasANotificationPart() {
        SdkFixture.attach()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        SdkFixture.hiddenService(service, manager)
        // A data-only message posts nothing.
        service.onMessageReceived(RemoteMessage("sender", mapOf("" to "push-8")))
        assertEquals(0, shadowOf(manager).allNotifications.size)
        // a notification with no data payload is still shown
        service.onMessageReceived(RemoteMessage("sender", emptyMap(), RemoteMessage.Notification("Hi", "Body")))
        assertEquals(1, shadowOf(manager).allNotifications.size)
    }
}
