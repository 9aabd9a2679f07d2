/*
 * Builds the invite-friends screen, showing the user's invite code, a download link with an
 * optional QR code, the current level image, and either a VIP level list with a team count or a
 * team member preview split by level. initView binds the cached user, wires the copy buttons and
 * sets up whichever list the layout contains, then asks the view model to load data. initObserve
 * rebinds everything on each UI state emission, and vipLevelsReady decides which of the two lists
 * it fills. The reward rule dialog builds its text either from the loaded VIP levels or from a
 * comma-separated rate string in the app config. The activity owns the QR bitmap, recycling it
 * when it is replaced and in onDestroy.
 */
package com.telrotro.app.ui.mine

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.king.zxing.util.CodeUtils
import com.telrotro.app.R
import com.telrotro.app.ShyApplication
import com.telrotro.app.databinding.ActivityInviteFriendsBinding
import com.telrotro.app.databinding.ItemInviteVipLevelBinding
import com.telrotro.app.databinding.ItemTeamMemberBinding
import com.telrotro.app.ui.team.TeamActivity
import com.telrotro.app.vm.InviteFriendsViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.config.AppConfigManager
import com.telrotro.shybase.model.MineUseInfo
import com.telrotro.shybase.model.TeamInfo
import com.telrotro.shybase.model.TeamMemberItem
import com.telrotro.shybase.model.UserLevelInfo
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.copyTxt
import com.telrotro.shybase.utils.loadImg
import com.telrotro.shybase.utils.toTimeStr
import kotlinx.coroutines.launch

class InviteFriendsActivity : ShyBaseActivity<InviteFriendsViewModel, ActivityInviteFriendsBinding>() {
    /**
     * Keeps the last generated QR bitmap so it can be recycled before a new one is made and when
     * the activity is destroyed.
     */
    private var qrBitmap: Bitmap? = null
    /** 布局中存在会员等级列表并已初始化时为 true，否则走团队预览 */
    private var vipLevelsReady = false

    /**
     * Read once from a boolean resource on first use, and only picks which text the reward rule
     * dialog builds.
     */
    private val useHzRewardRule: Boolean by lazy {
        resources.getBoolean(R.bool.feature_invite_friends_hz_reward_rule)
    }

    /**
     * When true, the level tabs get no click handlers and no count labels, and the team count
     * shows only the first-level number instead of the total.
     */
    private val oneLevelOnly: Boolean by lazy {
        resources.getBoolean(R.bool.feature_team_one_level_only)
    }

    override fun ActivityInviteFriendsBinding.initView() {
        immersiveTitle.tvTitleBarTitle.text = getString(R.string.invite_friends_title)
        // The same color is applied to the title text and, through a color filter, to the back
        // icon.
        val titleColor = ContextCompat.getColor(this@InviteFriendsActivity, R.color.invite_friends_title_bar)
        immersiveTitle.tvTitleBarTitle.setTextColor(titleColor)
        immersiveTitle.ivTitleBarLeft.setColorFilter(titleColor)

        applyHeroHighlight()
        applyInviteQrVisibility(this)

        // The cached user is bound first so the code and level show before loadUserInfo returns,
        // and the state observer overwrites them once a user is loaded.
        bindInviteCode(this, UserCache.instance.user)
        bindCurrentLevel(UserCache.instance.user)
        viewModel.loadUserInfo(false)

        // Both copy buttons read whatever the TextView currently shows, so an empty code or link
        // copies nothing.
        btnCopyInviteCode.click {
            val code = tvInviteCode.text.toString().trim()
            if (code.isNotEmpty()) {
                copyTxt(code, this@InviteFriendsActivity)
            }
        }
        btnCopyDownloadLink.click {
            val link = tvDownloadLink.text.toString().trim()
            if (link.isNotEmpty()) {
                copyTxt(link, this@InviteFriendsActivity)
            }
        }
        // This inline button is optional in the layout, and it copies the same code as
        // btnCopyInviteCode.
        findViewById<View>(R.id.btnCopyInviteCodeInline)?.click {
            val code = tvInviteCode.text.toString().trim()
            if (code.isNotEmpty()) {
                copyTxt(code, this@InviteFriendsActivity)
            }
        }
        // The VIP level list takes priority, and the team preview is set up only when the layout
        // has no rvInviteVipLevels. If neither list exists, no team data is requested, and the
        // observer's bindTeamPreview call returns early.
        vipLevelsReady = setupVipLevels()
        if (vipLevelsReady) {
            viewModel.loadVipLevelList()
            viewModel.loadTeamInfo()
        } else if (setupTeamPreview()) {
            viewModel.loadTeamPreview()
        }

        lifecycleScope.launch {
            // If no app config can be resolved, the download URL is never requested, so the link
            // stays empty and no QR code is drawn.
            val config = (application as ShyApplication).resolveAppConfigOrNull() ?: return@launch
            viewModel.loadDownloadUrl(config)
        }
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            // The initial state has no user yet; the cached one bound in initView stays until the
            // refresh brings one.
            state.userInfo?.let {
                bindInviteCode(binding, it)
                bindCurrentLevel(it)
            }

            // An empty URL is skipped, so no QR code is made from an empty string. Every emission
            // that carries a URL regenerates the bitmap, recycling the previous one.
            if (state.downloadUrl.isNotEmpty()) {
                binding.tvDownloadLink.text = state.downloadUrl
                if (resources.getBoolean(R.bool.feature_invite_friends_show_qr)) {
                    generateQrCode(binding, state.downloadUrl)
                }
            }
            if (vipLevelsReady) {
                bindVipLevels(state.vipLevelList)
                bindTeamCount(state.teamInfo)
            } else {
                // A null member page becomes an empty list, which shows the empty-state view.
                bindTeamPreview(state.teamInfo, state.teamMembers?.list.orEmpty(), state.teamLevel)
            }
        }
    }

    /**
     * Colors the first occurrence of the highlight string inside the hero title. For example, with
     * the title "Invite friends, earn rewards" and the highlight "earn rewards", the span covers
     * characters 16 to 28. If the view's text is empty, the title string resource is used, but it
     * is only written to the view when the highlight is found.
     */
    private fun applyHeroHighlight() {
        val heroTitle = findViewById<TextView>(R.id.tvInviteHeroTitle) ?: return
        val highlight = getString(R.string.invite_friends_hero_highlight)
        if (highlight.isEmpty()) return
        val full = heroTitle.text?.toString().orEmpty().ifEmpty {
            getString(R.string.invite_friends_hero_title)
        }
        val start = full.indexOf(highlight)
        if (start < 0) return
        val span = SpannableString(full)
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.invite_friends_hero_highlight)),
            start,
            start + highlight.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        heroTitle.text = span
    }

    /**
     * Returns false when the layout lacks the VIP level RecyclerView, which makes initView fall
     * back to the team preview.
     */
    private fun setupVipLevels(): Boolean {
        val rv = findViewById<RecyclerView>(R.id.rvInviteVipLevels) ?: return false
        rv.linear().setup {
            addType<UserLevelInfo>(R.layout.item_invite_vip_level)
            onBind {
                val itemBinding = getBinding<ItemInviteVipLevelBinding>()
                val item = getModel<UserLevelInfo>()
                if (item.detailPic.isNotBlank()) {
                    itemBinding.ivVipLevel.loadImg(
                        url = item.detailPic,
                        isCrossFade = false,
                        imageLoadScene = "business_image",
                        imageLoadExtra = mapOf("businessImageType" to "invite_vip_level"),
                    )
                } else {
                    // The image is cleared explicitly because item views are reused, and a
                    // recycled view would otherwise keep the previous level's picture.
                    itemBinding.ivVipLevel.setImageDrawable(null)
                }
                itemBinding.tvDirectCount.text =
                    getString(R.string.team_member_count_fmt, item.userNum)
                itemBinding.tvTeamCount.text =
                    getString(R.string.team_member_count_fmt, item.teamNum)
                itemBinding.tvAwardScore.text = formatAwardScore(item.awardScore)
            }
        }
        findViewById<View>(R.id.btnViewAllTeam)?.click {
            startActivity(Intent(this, TeamActivity::class.java))
        }
        findViewById<View>(R.id.btnInviteRewardRule)?.click {
            showRewardRuleDialog()
        }
        return true
    }

    /**
     * Returns false when the layout lacks the member RecyclerView. Each level tab reloads the
     * preview for level 1, 2 or 3.
     */
    private fun setupTeamPreview(): Boolean {
        val rv = findViewById<RecyclerView>(R.id.rvInviteMembers) ?: return false
        rv.linear().setup {
            addType<TeamMemberItem>(R.layout.item_team_member)
            onBind {
                val itemBinding = getBinding<ItemTeamMemberBinding>()
                val item = getModel<TeamMemberItem>()
                itemBinding.tvInvitedUser.text = invitedUserText(item)
                itemBinding.tvInviteTime.text = resolveInviteTime(item)
            }
        }
        findViewById<View>(R.id.btnViewAllTeam)?.click {
            startActivity(Intent(this, TeamActivity::class.java))
        }
        if (!oneLevelOnly) {
            findViewById<View>(R.id.tvInviteTabLevelOne)?.click {
                viewModel.loadTeamPreview(1)
            }
            findViewById<View>(R.id.tvInviteTabLevelTwo)?.click {
                viewModel.loadTeamPreview(2)
            }
            findViewById<View>(R.id.tvInviteTabLevelThree)?.click {
                viewModel.loadTeamPreview(3)
            }
        }
        return true
    }

    private fun bindVipLevels(levels: List<UserLevelInfo>) {
        val rv = findViewById<RecyclerView>(R.id.rvInviteVipLevels) ?: return
        // Replaces the adapter's models with the whole list on every emission.
        rv.bindingAdapter.models = levels
    }

    /**
     * Each count falls back to an alternative field when it is zero. For example, level1Count 0
     * with levelOneCount 5 gives 5, and if both totals are 0 with levels 5, 2 and 1 the total is
     * 8. A null teamInfo leaves the previous text unchanged.
     */
    private fun bindTeamCount(teamInfo: TeamInfo?) {
        val countView = findViewById<TextView>(R.id.tvInviteTeamCount) ?: return
        val info = teamInfo ?: return
        val level1 = info.level1Count.ifZero { info.levelOneCount }
        val level2 = info.level2Count.ifZero { info.levelTwoCount }
        val level3 = info.level3Count.ifZero { info.levelThreeCount }
        val all = info.totalInviteCount.ifZero {
            info.inviteTotal.ifZero { level1 + level2 + level3 }
        }
        val display = if (oneLevelOnly) level1 else all
        countView.text = getString(R.string.team_member_count_fmt, display)
    }

    /**
     * Clears the image when the user or its level picture is missing, so a stale level is never
     * shown.
     */
    private fun bindCurrentLevel(user: MineUseInfo?) {
        val levelImg = findViewById<ImageView>(R.id.ivInviteCurrentLevel) ?: return
        val vipPic = user?.userLevelInfo?.detailPic.orEmpty()
        if (vipPic.isNotBlank()) {
            levelImg.loadImg(
                url = vipPic,
                isCrossFade = false,
                imageLoadScene = "business_image",
                imageLoadExtra = mapOf("businessImageType" to "invite_current_level"),
            )
        } else {
            levelImg.setImageDrawable(null)
        }
    }

    /**
     * Computes counts with the same fallbacks as bindTeamCount and also writes the per-level tab
     * labels. The tab styling, members and empty view are updated even when teamInfo is null.
     */
    private fun bindTeamPreview(
        teamInfo: TeamInfo?,
        members: List<TeamMemberItem>,
        selectedLevel: Int,
    ) {
        val rv = findViewById<RecyclerView>(R.id.rvInviteMembers) ?: return
        teamInfo?.let { info ->
            val level1 = info.level1Count.ifZero { info.levelOneCount }
            val level2 = info.level2Count.ifZero { info.levelTwoCount }
            val level3 = info.level3Count.ifZero { info.levelThreeCount }
            val all = info.totalInviteCount.ifZero {
                info.inviteTotal.ifZero { level1 + level2 + level3 }
            }
            findViewById<TextView>(R.id.tvInviteTeamCount)?.text =
                getString(
                    R.string.team_member_count_fmt,
                    if (oneLevelOnly) level1 else all,
                )
            if (!oneLevelOnly) {
                findViewById<TextView>(R.id.tvInviteTabLevelOne)?.text =
                    getString(R.string.team_tab_level_one_count, level1)
                findViewById<TextView>(R.id.tvInviteTabLevelTwo)?.text =
                    getString(R.string.team_tab_level_two_count, level2)
                findViewById<TextView>(R.id.tvInviteTabLevelThree)?.text =
                    getString(R.string.team_tab_level_three_count, level3)
            }
        }
        if (!oneLevelOnly) {
            applyPreviewTabStyle(selectedLevel)
        }
        rv.bindingAdapter.models = members
        findViewById<View>(R.id.tvInviteMembersEmpty)?.visibility =
            if (members.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun applyPreviewTabStyle(selectedLevel: Int) {
        // A selectedLevel outside 1 to 3 leaves all three tabs in the normal style.
        listOf(
            1 to R.id.tvInviteTabLevelOne,
            2 to R.id.tvInviteTabLevelTwo,
            3 to R.id.tvInviteTabLevelThree,
        ).forEach { (level, id) ->
            val tab = findViewById<TextView>(id) ?: return@forEach
            val isSelected = level == selectedLevel
            tab.background = ContextCompat.getDrawable(
                this,
                if (isSelected) R.drawable.bg_team_tab_selected else R.drawable.bg_team_tab_normal,
            )
            tab.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (isSelected) R.color.invite_friends_tab_selected_text else R.color.invite_friends_tab_unselected_text,
                ),
            )
        }
    }

    private fun showRewardRuleDialog() {
        // Reuses the daily sign reward rule layout at 90% of the screen width, and its back button
        // is relabeled to just dismiss the dialog.
        val dialog = Dialog(this, io.openim.android.ouicore.R.style.common_dialog)
        dialog.setContentView(R.layout.dialog_daily_sign_reward_rule)
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.9f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        dialog.findViewById<TextView>(R.id.tvRewardRuleContent)?.text =
            if (useHzRewardRule) buildHzRewardRuleText() else buildRewardRuleText()
        dialog.findViewById<TextView>(R.id.tvBackToSign)?.apply {
            text = getString(R.string.invite_friends_reward_rule_back)
            setOnClickListener { dialog.dismiss() }
        }
        dialog.show()
    }

    private fun buildRewardRuleText(): String {
        // Reads the state's current value when the dialog opens, so the rules match the levels
        // loaded at that moment.
        val levels = viewModel.uiState.value.vipLevelList
        if (levels.isEmpty()) {
            return getString(R.string.daily_sign_reward_rule_empty)
        }
        // One line per level, and a blank name falls back to "VIP" plus the level number, for
        // example level 3 gives "VIP3".
        return levels.joinToString(separator = "\n") { level ->
            getString(
                R.string.invite_friends_reward_rule_item_fmt,
                level.levelName.ifBlank { "VIP${level.level}" },
                level.userNum,
                level.teamNum,
                formatAwardScore(level.awardScore),
            )
        }
    }

    private fun buildHzRewardRuleText(): String {
        // Splits the config string on commas, trims each part and drops empty parts. For example,
        // "10, 5,,2" becomes ["10", "5", "2"], and any values after the third are ignored.
        val rates = AppConfigManager.snapshot()?.sign_score_rebate_rates
            .orEmpty()
            .split(',')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        // A missing config or fewer than three rates falls back to the VIP level rule text.
        if (rates.size < 3) return buildRewardRuleText()
        return getString(
            R.string.invite_friends_hz_reward_rule_fmt,
            rates[0],
            rates[1],
            rates[2],
        )
    }

    private fun formatAwardScore(score: Double): String {
        // Whole numbers drop the decimal part, so 5.0 shows as "5", while 2.5 stays "2.5".
        return if (score % 1.0 == 0.0) {
            score.toLong().toString()
        } else {
            score.toString()
        }
    }

    private fun bindInviteCode(binding: ActivityInviteFriendsBinding, user: MineUseInfo?) {
        // A null user binds an empty code, so the copy buttons do nothing until a user is loaded.
        val shortNo = user?.short_no.orEmpty()
        binding.tvInviteCode.text = shortNo
        findViewById<TextView>(R.id.tvInviteCodeSecondary)?.text = shortNo
    }

    /** 按布尔开关显示或隐藏二维码及其提示 */
    private fun applyInviteQrVisibility(binding: ActivityInviteFriendsBinding) {
        // The same flag is checked again in initObserve, so a hidden QR view never gets a bitmap
        // generated.
        val show = resources.getBoolean(R.bool.feature_invite_friends_show_qr)
        binding.ivQrCode.isVisible = show
        findViewById<View>(R.id.tvInviteQrHint)?.isVisible = show
    }

    private fun generateQrCode(binding: ActivityInviteFriendsBinding, url: String) {
        // The old bitmap is recycled before the new one is created at a size of 420 with no logo.
        qrBitmap?.takeIf { !it.isRecycled }?.recycle()
        qrBitmap = CodeUtils.createQRCode(url, 420, null)
        binding.ivQrCode.setImageBitmap(qrBitmap)
    }

    private fun resolveInviteTime(item: TeamMemberItem): String {
        // Uses the first available source in this order: registration time, invite time, then
        // createdAt formatted as a time if positive, otherwise "-".
        return when {
            item.registerTime.isNotBlank() -> item.registerTime
            item.inviteTime.isNotBlank() -> item.inviteTime
            item.createdAt > 0 -> item.createdAt.toTimeStr()
            else -> "-"
        }
    }

    private fun invitedUserText(item: TeamMemberItem): String {
        // With the real-name flag on, the phone and nickname are never shown, and an unverified
        // member gets a fixed label.
        if (resources.getBoolean(R.bool.feature_team_member_real_name)) {
            return item.verifiedRealNameOrNull() ?: getString(R.string.team_member_unverified)
        }
        return maskPhoneOrName(item.phone, item.nickname)
    }

    private fun maskPhoneOrName(phone: String, nickname: String): String {
        return when {
            // A phone of 11 or more characters is masked, so "12345678901" becomes "用户
            // 123****8901". A shorter phone is shown in full, but only when the nickname is blank.
            phone.length >= 11 -> "用户 ${phone.take(3)}****${phone.takeLast(4)}"
            nickname.isNotBlank() -> nickname
            phone.isNotBlank() -> phone
            else -> "-"
        }
    }

    /**
     * Lets a zero value fall through to an alternative, so a real count of zero is also replaced
     * by the fallback.
     */
    private fun Int.ifZero(f: () -> Int): Int = if (this == 0) f() else this

    override fun onDestroy() {
        // The bitmap is recycled and the reference cleared before super.onDestroy.
        qrBitmap?.takeIf { !it.isRecycled }?.recycle()
        qrBitmap = null
        super.onDestroy()
    }
}
