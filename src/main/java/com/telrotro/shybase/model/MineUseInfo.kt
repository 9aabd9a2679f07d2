package com.telrotro.shybase.model

import kotlin.text.trim

const val USER_TYPE_SYSTEM = 1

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
