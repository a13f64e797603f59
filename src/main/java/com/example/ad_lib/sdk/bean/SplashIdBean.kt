/*
 * Holds one floor price with its splash id as a serializable pair that can be changed through
 * explicit getter and setter methods.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
class SplashIdBean (private var floorPrice: Float, private var splashId: String)  {
    fun getFloorPrice(): Float {
        return floorPrice
    }

    fun setFloorPrice(floorPrice: Float) {
        this.floorPrice = floorPrice
    }

    fun getSplashId(): String {
        return splashId
    }

    fun setSplashId(splashId: String) {
        this.splashId = splashId
    }

}
