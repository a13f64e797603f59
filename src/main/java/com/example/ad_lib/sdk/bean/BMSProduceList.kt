/*
 * Gives a list of ProduceBean entries its own named type by extending ArrayList, marked
 * serializable.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
class BMSProduceList : ArrayList<ProduceBean>()
