// Stand-in for com.google.firebase.ktx.Firebase: the receiver of the Firebase Kotlin extensions (e.g. Firebase.analytics).
package com.google.firebase.ktx

object Firebase
