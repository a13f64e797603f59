// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): the push token is made
// locally (a random UUID kept for the life of the process) and handed out through a Task completed on the main thread.
package com.google.firebase.messaging

import android.util.Log
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    companion object {
        private val instance = FirebaseMessaging()
        private val localToken: String = UUID.randomUUID().toString()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }

    val token: Task<String>
        get() {
            Log.i("FirebaseMessaging", "token: $localToken")
            return Task<String>().apply { setResult(localToken) }
        }
}
