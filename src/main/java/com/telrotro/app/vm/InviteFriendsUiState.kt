/*
 * Immutable snapshot of the invite-friends screen; every field has a default, so an empty instance
 * can seed the view model's state flow.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.MineUseInfo
import com.telrotro.shybase.model.TeamInfo
import com.telrotro.shybase.model.TeamMemberPage
import com.telrotro.shybase.model.UserLevelInfo

data class InviteFriendsUiState(
    val pageStatus: Int = 0,
    val userInfo: MineUseInfo? = null,
    val downloadUrl: String = "",
    val teamInfo: TeamInfo? = null,
    val teamMembers: TeamMemberPage? = null,
    val teamLevel: Int = 1,
    val vipLevelList: List<UserLevelInfo> = emptyList(),
)
