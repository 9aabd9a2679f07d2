package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

/** 团队概览：各级邀请人数。Either naming may be filled; 0 means not provided. */
@Serializable
data class TeamInfo(
    val level1Count: Int = 0,
    val level2Count: Int = 0,
    val level3Count: Int = 0,
    val levelOneCount: Int = 0,
    val levelTwoCount: Int = 0,
    val levelThreeCount: Int = 0,
    val totalInviteCount: Int = 0,
    val inviteTotal: Int = 0,
)

/** 团队成员（被邀请人）。createdAt is epoch milliseconds. */
@Serializable
data class TeamMemberItem(
    val phone: String = "",
    val nickname: String = "",
    val registerTime: String = "",
    val inviteTime: String = "",
    val createdAt: Long = 0,
    val realName: String = "",
    val realNameStatus: Int = REAL_NAME_NONE,
) {
    /** The member's real name once verified, else null. */
    fun verifiedRealNameOrNull(): String? =
        realName.trim().takeIf { realNameStatus == REAL_NAME_VERIFIED && it.isNotEmpty() }
}

/** 团队成员分页。 */
@Serializable
data class TeamMemberPage(
    val list: List<TeamMemberItem> = emptyList(),
    val total: Int = 0,
)
