package io.openim.android.ouicore.entity

/** 官方号列表接口的一项。 */
data class OfficialServiceItem(
    val userID: String? = null,
    val nickname: String? = null,
    val faceURL: String? = null,
)
