// Stand-in for com.android.billingclient.api.Purchase: a paid purchase of the local store, built like the real one
// from (originalJson, signature); the fields are read from the JSON with org.json. Nothing makes one except a test.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    val products: List<String>
        get() {
            val ids = json.optJSONArray("productIds")
                ?: return if (json.has("productId")) listOf(json.getString("productId")) else emptyList()
            return List(ids.length()) { ids.getString(it) }
        }

    val purchaseToken: String
        get() = json.optString("purchaseToken", json.optString("token"))

    val isAcknowledged: Boolean
        get() = json.optBoolean("acknowledged", false)

    val quantity: Int
        get() = json.optInt("quantity", 1)
}
