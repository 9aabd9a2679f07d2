/*
 * Shows team headcounts per level and a paged member list for the selected level. initData loads
 * the counts once and the first page of level 1. Tab taps and the load-more button go through
 * loadMembers. loadMembers is guarded by the loading flag and sets level and page only after a
 * successful response, so applyTabStyle and the next load-more use the list actually shown. With
 * feature_team_one_level_only on, only the level-1 tab shows and tab taps do nothing.
 */
package com.telrotro.app.ui.team

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityTeamBinding
import com.telrotro.app.databinding.ItemTeamMemberBinding
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.TeamInfo
import com.telrotro.shybase.model.TeamMemberItem
import com.telrotro.shybase.repository.TeamRepository
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.toTimeStr
import com.telrotro.shybase.vm.BaseViewModel

/** 我的团队：各级人数与按级分页的成员列表。 */
class TeamActivity : ShyBaseActivity<BaseViewModel, ActivityTeamBinding>() {

    private val oneLevelOnly by lazy { resources.getBoolean(R.bool.feature_team_one_level_only) }
    private var level = 1
    private var page = 1
    /**
     * True while a member request runs. It is reset both on success and in onError, so a failed
     * request does not block later taps.
     */
    private var loading = false

    override fun ActivityTeamBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.team_title)
        rvTeamMembers.linear().setup {
            addType<TeamMemberItem>(R.layout.item_team_member)
            onBind {
                val item = getModel<TeamMemberItem>()
                val itemBinding = getBinding<ItemTeamMemberBinding>()
                itemBinding.tvInvitedUser.text = memberName(item)
                itemBinding.tvInviteTime.text = inviteTime(item)
            }
        }
        tabs().forEach { (tabLevel, tab) ->
            tab.isVisible = !oneLevelOnly || tabLevel == 1
            tab.click { if (!oneLevelOnly) loadMembers(tabLevel, 1) }
        }
        btnLoadMore.click { loadMembers(level, page + 1) }
    }

    override fun initData() {
        viewModel.launch(false) {
            // The overview level comes from a resource and does not depend on the selected tab.
            val level = resources.getInteger(R.integer.config_team_agent_overview_level)
            bindCounts(TeamRepository.getTeamInfo(level))
        }
        loadMembers(1, 1)
    }

    private fun tabs(): List<Pair<Int, TextView>> = listOf(
        1 to binding.tvTabLevelOne,
        2 to binding.tvTabLevelTwo,
        3 to binding.tvTabLevelThree,
    )

    private fun loadMembers(level: Int, page: Int) {
        // A second request while one is loading is dropped, not queued.
        if (loading) return
        loading = true
        viewModel.launch(page == 1, onError = { loading = false }) {
            val result = TeamRepository.getTeamMembers(page, PAGE_SIZE, level)
            loading = false
            this@TeamActivity.level = level
            this@TeamActivity.page = page
            val adapter = binding.rvTeamMembers.bindingAdapter
            // Page 1 replaces the list, as on a tab switch; later pages are appended.
            if (page == 1) adapter.models = result.list else adapter.addModels(result.list)
            // A full page, such as 20 rows, shows the button because more may follow; a page of 7
            // rows hides it.
            binding.btnLoadMore.isVisible = result.list.size == PAGE_SIZE
            binding.tvEmpty.isVisible = adapter.itemCount == 0
            applyTabStyle()
        }
    }

    private fun bindCounts(info: TeamInfo) {
        // Each count prefers the levelNCount field and falls back to the spelled-out field when it
        // is 0. The total tries totalInviteCount, then inviteTotal, then the sum; for example,
        // zero totals with levels 3, 2 and 1 give 6.
        val level1 = info.level1Count.ifZero { info.levelOneCount }
        val level2 = info.level2Count.ifZero { info.levelTwoCount }
        val level3 = info.level3Count.ifZero { info.levelThreeCount }
        val all = info.totalInviteCount.ifZero { info.inviteTotal.ifZero { level1 + level2 + level3 } }
        // With one level only, the headline shows the level-1 count rather than the total.
        binding.tvTeamCount.text = getString(R.string.team_member_count_fmt, if (oneLevelOnly) level1 else all)
        binding.tvTabLevelOne.text = getString(R.string.team_tab_level_one_count, level1)
        binding.tvTabLevelTwo.text = getString(R.string.team_tab_level_two_count, level2)
        binding.tvTabLevelThree.text = getString(R.string.team_tab_level_three_count, level3)
    }

    private fun applyTabStyle() {
        tabs().forEach { (tabLevel, tab) ->
            val selected = tabLevel == level
            tab.setBackgroundResource(if (selected) R.drawable.bg_team_tab_selected else R.drawable.bg_team_tab_normal)
            tab.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (selected) R.color.invite_friends_tab_selected_text else R.color.invite_friends_tab_unselected_text,
                ),
            )
        }
    }

    /** Same rules as the invite page's preview rows. */
    private fun memberName(item: TeamMemberItem): String {
        if (resources.getBoolean(R.bool.feature_team_member_real_name)) {
            return item.verifiedRealNameOrNull() ?: getString(R.string.team_member_unverified)
        }
        return when {
            // A phone of 11 or more characters is used even when a nickname exists. It is masked
            // to its first 3 and last 4 characters with **** between them.
            item.phone.length >= 11 -> "用户 ${item.phone.take(3)}****${item.phone.takeLast(4)}"
            item.nickname.isNotBlank() -> item.nickname
            item.phone.isNotBlank() -> item.phone
            else -> "-"
        }
    }

    private fun inviteTime(item: TeamMemberItem): String = when {
        // Prefers registerTime, then inviteTime, then a positive createdAt formatted by toTimeStr,
        // otherwise "-".
        item.registerTime.isNotBlank() -> item.registerTime
        item.inviteTime.isNotBlank() -> item.inviteTime
        item.createdAt > 0 -> item.createdAt.toTimeStr()
        else -> "-"
    }

    /**
     * f is evaluated only when the receiver is 0.
     */
    private fun Int.ifZero(f: () -> Int): Int = if (this == 0) f() else this

    companion object {
        private const val PAGE_SIZE = 20
    }
}
