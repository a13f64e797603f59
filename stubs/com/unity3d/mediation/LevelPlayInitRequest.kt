// Stand-in for com.unity3d.mediation.LevelPlayInitRequest: keeps the app key, legacy ad formats and user id given to its builder.
package com.unity3d.mediation

class LevelPlayInitRequest private constructor(
    val appKey: String,
    val legacyAdFormats: List<LevelPlay.AdFormat>,
    val userId: String?
) {
    class Builder(private val appKey: String) {
        private var legacyAdFormats: List<LevelPlay.AdFormat> = emptyList()
        private var userId: String? = null

        fun withLegacyAdFormats(legacyAdFormats: List<LevelPlay.AdFormat>): Builder = apply { this.legacyAdFormats = legacyAdFormats }

        fun withUserId(userId: String): Builder = apply { this.userId = userId }

        fun build() = LevelPlayInitRequest(appKey, legacyAdFormats, userId)
    }
}
