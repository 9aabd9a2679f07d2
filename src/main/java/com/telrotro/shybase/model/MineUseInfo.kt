package com.telrotro.shybase.model

import kotlinx.serialization.Serializable
import kotlin.text.trim

const val USER_TYPE_SYSTEM = 1

/** 实名认证状态：未提交 / 审核中 / 已认证。 */
const val REAL_NAME_NONE = 0
const val REAL_NAME_PENDING = 1
const val REAL_NAME_VERIFIED = 2

/** 当前登录用户（user/info 的 data）。Every field has a default, so a partial answer decodes. */
@Serializable
data class MineUseInfo(
    val uid: String = "",
    val name: String = "",
    val realName: String = "",
    val username: String = "",
    val phone: String = "",
    val avatar: String = "",
    val faceURL: String = "",
    /** 0 未设置 / 1 男 / 2 女。 */
    val sex: Int = 0,
    val type: Int = 0,
    /** 现金钱包余额。 */
    val balance: Double = 0.0,
    /** 养老钱包余额。 */
    val pension_balance: Double = 0.0,
    /** 邀请码。 */
    val short_no: String = "",
    /** One of REAL_NAME_NONE / REAL_NAME_PENDING / REAL_NAME_VERIFIED. */
    val realNameStatus: Int = REAL_NAME_NONE,
    val userLevelInfo: UserLevelInfo? = null,
)

/** 优先非空 avatar，空则用 faceURL */
fun MineUseInfo.avatarDisplayUrl(): String =
    avatar.ifBlank { faceURL }

/** 展示用的用户名：优先 name，空则用 realName */
fun MineUseInfo.canonicalProfileName(): String {
    // Whitespace-only name falls back to realName, also trimmed.
    val n = name.trim()
    return if (n.isNotBlank()) n else realName.trim()
}

/**
 * Null receiver gives false.
 */
fun MineUseInfo?.isSystemUser(): Boolean = this != null && type == USER_TYPE_SYSTEM
