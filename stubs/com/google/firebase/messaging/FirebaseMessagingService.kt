// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging): a plain bound-less
// Service; with no FCM server here, messages and new tokens reach it only when a caller hands them in.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}
