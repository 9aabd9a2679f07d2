/*
 * Loads the invite-friends screen data and publishes it as one immutable state. Most loaders
 * launch a coroutine through the base class and fetch from a repository. Each loader then merges
 * only its own fields with update and copy, so fields set by other loaders are kept. The download
 * link can come from a config passed in or one fetched from the server.
 */
package com.telrotro.app.vm

import com.telrotro.app.R
import com.telrotro.shybase.model.AppConfig
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.repository.SignRepository
import com.telrotro.shybase.repository.TeamRepository
import com.telrotro.shybase.user.UserCurrentFetcher
import com.telrotro.shybase.vm.BaseViewModel

import io.openim.android.ouicore.base.BaseApp

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** 邀请好友页：用户信息 + 下载地址 + 团队发展概览 + 会员等级列表 */
class InviteFriendsViewModel : BaseViewModel() {
    /**
     * Only this class writes the state; observers get the read-only view below.
     */
    private val _uiState = MutableStateFlow(InviteFriendsUiState())
    val uiState: StateFlow<InviteFriendsUiState> = _uiState.asStateFlow()

    fun loadUserInfo(showLoading: Boolean = false) {
        launch(showLoading) {
            val info = UserCurrentFetcher.refreshSync()
            _uiState.update {
                // The default pageStatus is 0; setting it to 1 marks that user info has been
                // fetched.
                it.copy(pageStatus = 1, userInfo = info)
            }
        }
    }

    /**
     * Runs synchronously when the caller already holds a config, so no coroutine is launched.
     */
    fun loadDownloadUrl(config: AppConfig) {
        _uiState.update { it.copy(downloadUrl = resolveDownloadUrl(config)) }
    }

    fun loadDownloadUrlFromServer() {
        launch(false) {
            val config = MineRepository.getConfig()
            _uiState.update { it.copy(downloadUrl = resolveDownloadUrl(config)) }
        }
    }

    fun loadTeamPreview(level: Int = 1) {
        launch(false) {
            // The team overview level is read from a resource and is independent of the level
            // parameter, which only filters members.
            val teamLevel = BaseApp.inst().resources.getInteger(R.integer.config_team_agent_overview_level)
            // A cached teamInfo is reused, so switching levels only refetches members;
            // loadTeamInfo forces a refresh.
            val teamInfo = _uiState.value.teamInfo ?: TeamRepository.getTeamInfo(teamLevel)
            // Fetches only page 1 with up to 8 members.
            val members = TeamRepository.getTeamMembers(1, 8, level)
            _uiState.update { it.copy(teamInfo = teamInfo, teamMembers = members, teamLevel = level) }
        }
    }

    fun loadTeamInfo() {
        launch(false) {
            val teamLevel = BaseApp.inst().resources.getInteger(R.integer.config_team_agent_overview_level)
            val teamInfo = TeamRepository.getTeamInfo(teamLevel)
            _uiState.update { it.copy(teamInfo = teamInfo) }
        }
    }

    fun loadVipLevelList() {
        launch(false) {
            // Sorted ascending by level, whatever order the server returns.
            val levels = SignRepository.getVipLevelList().list.sortedBy { it.level }
            _uiState.update { it.copy(vipLevelList = levels) }
        }
    }

    private fun resolveDownloadUrl(config: AppConfig): String {
        val raw = config.im_android_download_url.trim()
        if (raw.isNotEmpty()) {
            return if (raw.startsWith("http", ignoreCase = true)) raw else "https://$raw"
        }
        val shareUrl = config.share_url.trim()
        if (shareUrl.isEmpty()) return ""
        return if (shareUrl.startsWith("http", ignoreCase = true)) shareUrl else "https://$shareUrl"
    }
}
