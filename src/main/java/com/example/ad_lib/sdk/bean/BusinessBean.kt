/*
 * Serializable value pairing a name with an app key, where equality and hashing use only those two
 * strings.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
data class BusinessBean(
    var name:String,
    var appKey:String = "",
) {

    override fun hashCode(): Int {
        var result = this.name.hashCode()
        // Combines the two hashes as 31 times the name hash plus the appKey hash.
        result = 31 * result +this.appKey.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Null and other types are unequal.
        if (other !is BusinessBean) {
            return false
        } else if (this.name != other.name) {
            return false
        } else if (this.appKey != other.appKey) {
            return false
        }
        return true
    }

}
