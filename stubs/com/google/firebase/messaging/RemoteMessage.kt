// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a push message (sender, data
// payload, optional notification). No FCM server here: a test builds one with the public constructor.
package com.google.firebase.messaging

class RemoteMessage(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification? = null,
) {
    class Notification(val title: String?, val body: String?)
}
