/*
 * Runs the daily check-in page. It may first pass a real-name verification gate, then set up the
 * title bar, the record list, the calendar grid and the click and scroll listeners, and then ask
 * the view model for its first load. Each page state collected from viewModel.uiState goes through
 * bindSignInfo, which fills the summary text, redraws the calendar, replaces the record list and
 * sets the sign button. A value on signResult opens the success dialog. Many boolean resources,
 * read lazily once per instance, choose between a classic and a gxt calendar style and between
 * several text and reward layouts. calendarMonth is shared by the month arrows, the month label
 * and the gxt other-month check.
 */
package com.telrotro.app.ui.sign

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.drake.brv.utils.setup
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityDailySignBinding
import com.telrotro.app.databinding.ItemSignDayBinding
import com.telrotro.app.databinding.ItemSignDayGxtBinding
import com.telrotro.app.databinding.ItemSignRecordBinding
import com.telrotro.app.ui.mall.GxtScoreDetailActivity
import com.telrotro.app.utils.RealNameVerificationGuard
import com.telrotro.app.vm.SignViewModel
import com.telrotro.shybase.base.ShyBaseFragment
import com.telrotro.shybase.model.SignInfo
import com.telrotro.shybase.model.SignRecordDay
import com.telrotro.shybase.model.SignRecordItem
import com.telrotro.shybase.model.SignResult
import com.telrotro.shybase.model.SignSummary
import com.telrotro.shybase.model.UserLevelInfo
import com.telrotro.shybase.uistate.PageStatusViews
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.loadImg
import com.telrotro.shybase.utils.startPage
import io.openim.android.ouicore.widget.ImmersiveTitleBarHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DailySignFragment : ShyBaseFragment<SignViewModel, ActivityDailySignBinding>() {

    /**
     * The level rule dialog while it is open, kept so each new page state can refresh its text
     * through bindRuleDialogContent; its dismiss listener sets this back to null.
     */
    private var ruleDialog: Dialog? = null
    /**
     * Set at the end of setupSignPage and cleared in onDestroyView, so listeners and the title bar
     * are set up once per view even when the gate or onHiddenChanged calls initView again.
     */
    private var signPageReady = false
    /**
     * Only one of these two lists is filled, chosen by useGxtStyle in rebuildCalendarViews. Each
     * holds every cell in row order, including cells hidden as GONE, so its size is always a
     * multiple of 7.
     */
    private val signDayViews = mutableListOf<ItemSignDayBinding>()
    private val signDayGxtViews = mutableListOf<ItemSignDayGxtBinding>()
    /**
     * Starts at the current month and is moved one month at a time by the arrows. Calendar.add
     * carries across years, so January minus one gives December of the year before.
     */
    private val calendarMonth = Calendar.getInstance()
    /**
     * Each flag is read from a bool resource on first use and then kept for the life of this
     * fragment instance.
     */
    private val useGxtStyle by lazy { resources.getBoolean(R.bool.feature_daily_sign_gxt_style) }
    private val monthCountUseTotalDay by lazy {
        resources.getBoolean(R.bool.feature_daily_sign_month_count_use_total_day)
    }
    private val showRewardRuleEntry by lazy { resources.getBoolean(R.bool.feature_daily_sign_reward_rule) }
    /** 顶部金额展示累计余额奖励，否则展示积分余额 */
    private val topUseReceivedAmount by lazy {
        resources.getBoolean(R.bool.feature_daily_sign_top_received_amount)
    }
    /** 日历奖励文案用今日余额奖励，否则用今日积分 */
    private val calendarRewardUseCash by lazy {
        resources.getBoolean(R.bool.feature_daily_sign_calendar_reward_cash)
    }
    /** 错过的日期显示「补签」，点击补签 */
    private val calendarMakeupEnabled by lazy {
        resources.getBoolean(R.bool.feature_daily_sign_calendar_makeup)
    }
    /** 是否显示等级卡片 */
    private val showLevelCard by lazy { resources.getBoolean(R.bool.feature_daily_sign_show_level_card) }

    /** 记录状态文案固定为「现金账户」 */
    private val recordUseCashAccountText by lazy { resources.getBoolean(R.bool.feature_daily_sign_record_cash_account_text) }
    /** 记录奖励只显示现金（工资优先，否则保证金） */
    private val recordUseCashRewardOnly by lazy { resources.getBoolean(R.bool.feature_daily_sign_record_cash_reward_only) }
    /** 记录奖励合并显示积分和现金 */
    private val recordUseCombinedReward by lazy { resources.getBoolean(R.bool.feature_daily_sign_record_combined_reward) }
    private val successUseCashReward by lazy { resources.getBoolean(R.bool.feature_daily_sign_success_cash_reward) }
    private val successUseSignPageTip by lazy { resources.getBoolean(R.bool.feature_daily_sign_success_sign_page_tip) }
    private val successUseScoreCashSubsidy by lazy { resources.getBoolean(R.bool.feature_daily_sign_success_score_cash_subsidy) }
    /** 签到成功弹窗使用红包样式的宽度（屏幕宽的 0.68） */
    private val successUseEnvelope by lazy { resources.getBoolean(R.bool.feature_daily_sign_success_envelope) }
    /** 签到成功弹窗允许内容超出窗口（不裁剪子 View） */
    private val successAllowOverflow by lazy { resources.getBoolean(R.bool.feature_daily_sign_success_overflow) }

    /** 连续签到位置改为显示「我的金币」余额，数字高亮 */
    private val continueShowGoldBalance by lazy {
        resources.getBoolean(R.bool.feature_daily_sign_continue_gold_balance)
    }
    /**
     * Cached from the last bound summary so the reward rule dialog can show it without waiting for
     * a new load.
     */
    private var rewardRuleContent = ""

    companion object {
        private const val ARG_MAIN_TAB = "main_tab"
        private const val REWARD_RULE_TITLE_TAG = "daily_sign_reward_rule"

        /**
         * The flag decides whether the back arrow is shown and whether a failed verification
         * closes the activity.
         */
        fun newInstance(isMainTab: Boolean) = DailySignFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_MAIN_TAB, isMainTab)
            }
        }
    }

    /**
     * With no arguments, or no stored flag, this is false, so the fragment behaves as a standalone
     * page.
     */
    private fun isMainTab(): Boolean = arguments?.getBoolean(ARG_MAIN_TAB) == true

    override fun ActivityDailySignBinding.initView() {
        val binding = this
        // With the gate on, setup waits for the verification callback. The success callback builds
        // the page, and the failure callback closes the host only when this is not a main tab. A
        // main tab stays open and tries again on its next showing through onHiddenChanged.
        if (RealNameVerificationGuard.isGateEnabled(this@DailySignFragment)) {
            RealNameVerificationGuard.ensureVerified(
                requireActivity() as AppCompatActivity,
                { setupSignPage(binding) },
                {
                    if (!isMainTab()) {
                        activity?.finish()
                    }
                }
            )
            // Returns so the page is not built before the user is verified; setupSignPage runs
            // only from the callback.
            return
        }
        setupSignPage(binding)
    }

    private fun setupSignPage(binding: ActivityDailySignBinding) {
        // Guards against a second setup on the same view, which would add the listeners again and
        // start a second initial load.
        if (signPageReady) return

        ImmersiveTitleBarHelper.applyTitleBarBackgroundHeight(binding.immersiveTitle.root, 50f, null)
        binding.immersiveTitle.tvTitleBarTitle.setText(R.string.daily_sign_title)
        // A main tab has nothing to go back to, so the back arrow is hidden and gets no click
        // handler.
        binding.immersiveTitle.ivTitleBarLeft.isVisible = !isMainTab()
        if (!isMainTab()) {
            binding.immersiveTitle.ivTitleBarLeft.click { activity?.finish() }
        }

        // 透明沉浸式标题栏，标题和返回键按设计切换深色/白色
        if (resources.getBoolean(R.bool.feature_daily_sign)) {
            ImmersiveTitleBarHelper.applyTransparentMode(binding.immersiveTitle.root)
            // Dark text for the hz design and white otherwise. setupRewardRuleEntry runs after
            // this and copies currentTextColor, so this block must come first for the rule entry
            // to match the title.
            val titleColor = ContextCompat.getColor(
                requireContext(),
                if (useHzDesign) io.openim.android.ouicore.R.color.color_333333
                else io.openim.android.ouicore.R.color.color_FFFFFF
            )
            binding.immersiveTitle.tvTitleBarTitle.setTextColor(titleColor)
            binding.immersiveTitle.ivTitleBarLeft.setColorFilter(titleColor)
        }

        // Fills the month label from calendarMonth before any month is fetched.
        updateCalendarMonthText()
        // Rows are SignRecordItem models set in bindSignInfo, and the three display modes below
        // are checked in order.
        binding.rvSignRecords.linear().setup {
            addType<SignRecordItem>(R.layout.item_sign_record)
            onBind {
                val item = getBinding<ItemSignRecordBinding>()
                val model = getModel<SignRecordItem>()
                item.tvRecordTime.text = model.createdAt.ifBlank { "-" }
                // With the cash-account flag, every row shows the same fixed status. Otherwise the
                // server status is used, and a blank status falls back to the normal label.
                item.tvRecordStatus.text = if (recordUseCashAccountText) {
                    getString(R.string.daily_sign_record_cash_account)
                } else {
                    model.statusName.ifBlank { getString(R.string.daily_sign_status_normal) }
                }
                when {
                    // Combined mode takes precedence over cash-only mode. Both modes use only the
                    // salary line and hide the bond line.
                    recordUseCombinedReward -> {
                        item.tvRecordSalary.isVisible = true
                        item.tvRecordSalary.text = formatCombinedRecordReward(model)
                        item.tvRecordBond.isVisible = false
                    }
                    // Shows salary when it is positive and otherwise bond. For example, salary 0
                    // and bond 3 shows the cash format with 3.
                    recordUseCashRewardOnly -> {
                        item.tvRecordSalary.isVisible = true
                        item.tvRecordSalary.text = getString(
                            R.string.daily_sign_reward_cash_fmt,
                            formatRewardAmount(cashRewardAmount(model.salaryAmount, model.bondAmount))
                        )
                        item.tvRecordBond.isVisible = false
                    }
                    else -> {
                        // The salary line shows points when scoreAmount is positive and falls back
                        // to salary otherwise. It stays hidden only when both are zero or less.
                        // For example, score 5 and salary 2 shows only the points text.
                        item.tvRecordSalary.isVisible = model.salaryAmount > 0 || model.scoreAmount > 0
                        item.tvRecordSalary.text = if (model.scoreAmount > 0) {
                            getString(
                                R.string.daily_sign_reward_points_fmt,
                                formatRewardAmount(model.scoreAmount)
                            )
                        } else {
                            getString(
                                R.string.daily_sign_reward_cash_fmt,
                                formatRewardAmount(model.salaryAmount)
                            )
                        }
                        // The bond line is independent of the salary line and is shown only for a
                        // positive bondAmount.
                        item.tvRecordBond.isVisible = model.bondAmount > 0
                        item.tvRecordBond.text = getString(
                            R.string.daily_sign_reward_bond_fmt,
                            formatRewardAmount(model.bondAmount)
                        )
                    }
                }
            }
        }

        binding.layoutLevelCard.isVisible = showLevelCard
        // Runs after the title colour is set, because the entry copies that colour.
        setupRewardRuleEntry(binding)

        binding.tvLevelRule.click {
            // Opens with whatever level list is already in the state, or the loading text if the
            // list is empty. The fetch below refreshes the text through the state collector while
            // the dialog is held in ruleDialog.
            ruleDialog = showSimpleDialog(R.layout.dialog_daily_sign_rule).also { dialog ->
                bindRuleDialogContent(dialog)
                dialog.findViewById<View>(R.id.ivSignRuleClose)?.setOnClickListener { dialog.dismiss() }
                // Clears the reference so later state updates stop writing into a dismissed
                // dialog.
                dialog.setOnDismissListener { ruleDialog = null }
            }
            // 拉一次等级列表，返回后由 uiState 回调里的 bindRuleDialogContent 刷新规则文案
            viewModel.fetchVipLevelList()
        }
        binding.tvSignNow.click {
            // Signing is blocked once the button is disabled by bindSignInfo or markSignedSuccess.
            if (!binding.tvSignNow.isEnabled) return@click
            // Returns early when the verification helper has already shown its toast for an
            // unverified user.
            if (RealNameVerificationGuard.toastIfUnverifiedOnAction(this)) return@click
            viewModel.signIn()
        }
        findOptionalTextView(R.id.tvScoreDetail)?.click {
            startPage(GxtScoreDetailActivity::class.java)
        }
        // Moves the shown month, updates the label and requests that month as "yyyy-MM". The grid
        // is redrawn later, when the new state arrives.
        binding.ivCalendarPrev.click {
            calendarMonth.add(Calendar.MONTH, -1)
            updateCalendarMonthText()
            viewModel.fetchSignCalendar(formatCalendarMonth())
        }
        binding.ivCalendarNext.click {
            calendarMonth.add(Calendar.MONTH, 1)
            updateCalendarMonthText()
            viewModel.fetchSignCalendar(formatCalendarMonth())
        }
        binding.dailySignScrollView.setOnScrollChangeListener { v, _, scrollY, _, _ ->
            val scrollView = v as? ViewGroup ?: return@setOnScrollChangeListener
            val child = scrollView.getChildAt(0) ?: return@setOnScrollChangeListener
            // This gives the distance left to the bottom: content height minus viewport height
            // minus scroll offset. For example, a 3000 px child in a 2000 px view scrolled to 800
            // leaves 200. Every scroll event that ends within 80 dp of the bottom calls the
            // next-page fetch.
            val diff = child.height - scrollView.height - scrollY
            if (diff <= dp(80)) {
                viewModel.fetchNextSignRecordPage()
            }
        }

        // Marked ready before the load starts, so a later initView or onHiddenChanged does not set
        // the page up again.
        signPageReady = true
        viewModel.loadInitialIfNeeded()
    }

    override fun initObserve() {
        // PageStatusViews.bind switches the scroll view and the empty view according to pageStatus
        // on every state, including non-content states.
        collectUiState(viewModel.uiState) { state ->
            PageStatusViews.bind(
                state.pageStatus,
                listOf(binding.dailySignScrollView),
                view?.findViewById<View>(R.id.tvSignPageEmpty),
                view?.findViewById<View>(R.id.tvSignPageEmpty)
            )

            // Only status 1 carries page content. Other statuses leave the last bound data as it
            // is.
            if (state.pageStatus != 1) return@collectUiState

            bindSignInfo(state.signInfo)
            bindLevelBadge(state.userInfo?.userLevelInfo?.detailPic)
            // Refreshes the level rule text when the rule dialog is open. With no open dialog this
            // does nothing.
            bindRuleDialogContent(ruleDialog)
        }
        // Tied to the view lifecycle, so results that arrive after onDestroyView open no dialog.
        viewModel.signResult.observe(viewLifecycleOwner) { result ->
            showSuccessDialog(result)
        }
    }

    /** A main tab is kept and shown again: until its page is set up, each showing runs the gate again. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && !signPageReady) binding.initView()
    }

    override fun onDestroyView() {
        // Closes a rule dialog that is still open and drops the cell bindings of the old view.
        // Resetting signPageReady lets the next view run setupSignPage again.
        ruleDialog?.dismiss()
        ruleDialog = null
        signDayViews.clear()
        signDayGxtViews.clear()
        signPageReady = false
        super.onDestroyView()
    }

    private fun bindSignInfo(data: SignInfo) {
        // Kept for showRewardRuleDialog, which can be opened at any time from the title bar.
        rewardRuleContent = data.summary.activityContent
        if (useGxtStyle) {
            // Uses the optional lookup because the top amount view may be absent from a layout.
            // The hz design shows the score balance; otherwise the totals for score and equity
            // award are combined.
            findOptionalTextView(R.id.tvTopReceived)?.text =
                if (useHzDesign) {
                    getString(
                        R.string.daily_sign_hz_my_score,
                        formatRewardAmount(data.summary.scoreBalance)
                    )
                } else {
                    formatCombinedReward(
                        score = data.summary.totalScore,
                        cash = data.summary.totalEquityAward
                    )
                }
            if (continueShowGoldBalance) {
                bindContinueGoldBalance(data.summary.scoreBalance)
            } else {
                // The monthCountUseTotalDay flag swaps continuous days for total days in the same
                // text.
                val days = if (monthCountUseTotalDay) data.summary.totalDays else data.summary.continuousDays
                bindGxtContinueDays(days)
            }
        } else {
            binding.tvContinueDays.text = getString(
                R.string.daily_sign_continue_days_fmt,
                data.summary.continuousDays
            )
            binding.tvTotalDays.text = getString(
                R.string.daily_sign_total_days_fmt,
                data.summary.totalDays
            )
            // toInt truncates, so a bond balance of 12.9 shows 12.
            binding.tvBondBalance.text = data.summary.bondBalance.toInt().toString()
            binding.tvScoreBalance.text = String.format("%.2f", data.summary.scoreBalance)
            // These top views are optional, and findViewById returns null when a layout lacks
            // them. The flag switches both the amount and its label between the balance award
            // total and the score balance.
            binding.root.findViewById<TextView?>(R.id.tvTopScore)?.text =
                String.format(
                    "%.2f",
                    if (topUseReceivedAmount) data.summary.totalBalanceAward else data.summary.scoreBalance
                )
            binding.root.findViewById<TextView?>(R.id.tvTopAmountLabel)?.setText(
                if (topUseReceivedAmount) R.string.daily_sign_top_received
                else R.string.daily_sign_top_score_balance
            )
        }
        // Redraws the calendar on every content state, so month changes and makeup signs show up
        // once the view model publishes them.
        renderSignTrack(data.summary, data.calendarDays)

        val records = data.records
        val hasRecord = records.isNotEmpty()

        binding.rvSignRecords.models = records
        binding.rvSignRecords.isVisible = hasRecord
        binding.tvRecordEmpty.isVisible = !hasRecord

        // Disabled and dimmed once today is signed. This also undoes a local markSignedSuccess if
        // the server still reports not signed.
        binding.tvSignNow.isEnabled = !data.summary.signedToday
        binding.tvSignNow.alpha = if (data.summary.signedToday) 0.6f else 1f
        binding.tvSignNow.text = getString(
            if (data.summary.signedToday) R.string.daily_sign_done_today else R.string.daily_sign_go_now
        )
    }

    private fun showSuccessDialog(result: SignResult) {
        // Disables the button before anything else, so a result with no reward still blocks a
        // second sign.
        markSignedSuccess()
        // With no positive reward field, only a toast is shown.
        if (!hasReward(result)) {
            toast(getString(R.string.daily_sign_success_toast))
            return
        }
        val dialog = showSimpleDialog(
            R.layout.dialog_daily_sign_success,
            widthFraction = when {
                // The first flag that is true picks the width; without any flag the width is 0.9
                // of the screen. Overflow, meaning no clipping, is turned on for both the
                // score-cash-subsidy and overflow flags.
                successUseEnvelope -> 0.68f
                successUseScoreCashSubsidy -> 0.83f
                successAllowOverflow -> 0.83f
                else -> 0.9f
            },
            allowOverflow = successUseScoreCashSubsidy || successAllowOverflow
        )
        dialog.findViewById<TextView?>(R.id.tvSignRewardValue)?.text = formatSuccessReward(result)
        // A continuousDays of 0 is shown as 1, because a successful sign counts at least today.
        dialog.findViewById<TextView?>(R.id.tvSignSuccessTip)?.text =
            if (successUseSignPageTip) {
                getString(R.string.daily_sign_success_sign_page_tip)
            } else {
                getString(
                    R.string.daily_sign_success_wallet_tip,
                    result.continuousDays.coerceAtLeast(1)
                )
            }
        dialog.findViewById<TextView?>(R.id.tvSignReceive)?.setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun markSignedSuccess() {
        binding.tvSignNow.isEnabled = false
        binding.tvSignNow.alpha = 0.6f
        binding.tvSignNow.text = getString(R.string.daily_sign_done_today)
    }

    private fun hasReward(result: SignResult): Boolean {
        // True when any of the six reward fields is positive. All zero or negative counts as no
        // reward.
        return result.bondAmount > 0.0 ||
            result.scoreAmount > 0.0 ||
            result.salaryAmount > 0.0 ||
            result.depositAward > 0.0 ||
            result.silverCount > 0 ||
            result.goldCount > 0
    }

    /**
     * The order of the branches sets precedence: score-cash subsidy, then cash only, then the gxt
     * combined form, then the full format. In the full format, bond and score are truncated to
     * whole numbers and salary is shown with two decimals.
     */
    private fun formatSuccessReward(result: SignResult): String = when {
        successUseScoreCashSubsidy -> formatScoreCashSubsidyReward(result)
        successUseCashReward -> getString(
            R.string.daily_sign_reward_combined_cash_fmt,
            formatRewardAmount(
                cashRewardAmount(result.salaryAmount, result.bondAmount)
            )
        )
        useGxtStyle -> formatCombinedReward(
            score = result.scoreAmount,
            cash = result.bondAmount
        )
        else -> getString(
            R.string.daily_sign_reward_combined_full_fmt,
            result.bondAmount.toInt(),
            result.scoreAmount.toInt(),
            String.format("%.2f", result.salaryAmount)
        )
    }

    private fun bindLevelBadge(detailPic: String?) {
        // A null or blank URL clears any earlier badge instead of leaving it in place.
        if (detailPic.isNullOrBlank()) {
            binding.ivLevelBadge.setImageDrawable(null)
            return
        }
        binding.ivLevelBadge.loadImg(
            detailPic,
            imageLoadScene = "business_image",
            imageLoadExtra = mapOf("businessImageType" to "daily_sign_level_badge")
        )
    }

    private fun renderSignTrack(summary: SignSummary, calendarDays: List<SignRecordDay>) {
        // Only layouts that have tvCalendarEmpty take this path. An empty day list shows the empty
        // text, hides the week header and removes all cells.
        val emptyView = view?.findViewById<TextView>(R.id.tvCalendarEmpty)
        if (emptyView != null) {
            val isEmpty = calendarDays.isEmpty()
            emptyView.isVisible = isEmpty
            view?.findViewById<View>(R.id.llCalendarWeekHeader)?.isVisible = !isEmpty
            if (isEmpty) {
                rebuildCalendarViews(0)
                return
            }
        }

        // With days from the server, the grid matching the style flag is drawn.
        if (calendarDays.isNotEmpty()) {
            if (useGxtStyle) {
                renderGxtCalendarTrack(summary, calendarDays)
            } else {
                renderCalendarTrack(summary, calendarDays)
            }
            return
        }

        // Reached only when the layout has no empty view and no days came back. The gxt style then
        // shows no grid.
        if (useGxtStyle) {
            rebuildCalendarViews(0)
            return
        }

        // The classic style falls back to a fixed row of seven cells filled from the
        // continuous-day count.
        rebuildCalendarViews(7)
        val totalDays = signDayViews.size
        // The count is clamped to 0 through 7, so a streak of 12 marks all seven cells as signed.
        val continuousDays = summary.continuousDays.coerceIn(0, totalDays)
        // The pending cell is the one right after the streak, and only while today is unsigned.
        // For example, a streak of 3 makes indices 0 to 2 signed and index 3 the go-now cell, and
        // the others stay pending. When today is signed, or all seven cells are signed, no cell is
        // marked for today.
        val nextSignIndex = if (!summary.signedToday && continuousDays < totalDays) continuousDays else -1

        signDayViews.forEachIndexed { index, item ->
            val day = index + 1
            val signed = index < continuousDays
            val isToday = index == nextSignIndex
            // The same reward text is used for every signed cell, taken from today's amount in the
            // summary.
            val reward = formatCalendarReward(summary, showPlus = true)
            item.tvDayNumber.text = day.toString()
            val iconRes = when {
                signed -> R.drawable.ic_sign_day_signed
                isToday -> R.drawable.ic_sign_day_pending
                else -> R.drawable.ic_sign_day_normal
            }
            item.ivDayStatus.setImageResource(iconRes)
            item.tvDayReward.text = when {
                signed -> reward
                isToday -> getString(R.string.daily_sign_go_now_multiline)
                else -> getString(R.string.daily_sign_pending)
            }
            item.tvDayReward.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (signed || isToday) io.openim.android.ouicore.R.color.color_E60012 else io.openim.android.ouicore.R.color.color_666666
                )
            )
        }
    }

    private fun renderGxtCalendarTrack(summary: SignSummary, calendarDays: List<SignRecordDay>) {
        // Dates are compared as "yyyy-MM-dd" strings, whose lexical order matches date order.
        val today = currentDate()
        val currentMonth = formatCalendarMonth()
        // Sorting by date and then by day lets the first entry decide how many blank cells go
        // before it.
        val sortedDays = calendarDays.sortedWith(compareBy({ it.date }, { it.day }))
        val leadingBlankCount = sortedDays.firstOrNull()?.date?.let { calendarLeadingBlankCount(it) } ?: 0
        val totalCells = leadingBlankCount + sortedDays.size
        // Rounds up to whole weeks. For example, 2 leading blanks plus 30 days is 32 cells, 32 % 7
        // = 4, and (7 - 4) % 7 = 3 more, so there are 35 cells in 5 rows. An exact multiple adds
        // 0.
        val visibleCells = totalCells + (7 - totalCells % 7) % 7
        rebuildCalendarViews(visibleCells.coerceAtLeast(7))
        signDayGxtViews.forEachIndexed { index, item ->
            val record = sortedDays.getOrNull(index - leadingBlankCount)
            // Leading and trailing cells have no record. They are cleared and made INVISIBLE, not
            // GONE, so they still hold their column width.
            if (record == null) {
                item.tvDayNumber.text = ""
                resetGxtDayStatusStyle(item)
                item.tvDayStatus.text = ""
                item.flDayCircle.background = null
                item.root.alpha = 1f
                item.root.isInvisible = true
                return@forEachIndexed
            }
            item.root.isVisible = true
            // Only the first 10 characters are kept, so a value with a time part still compares as
            // a plain date.
            val date = record.date.take(10)
            val signed = record.isSign == 1
            val isToday = date == today
            // A blank date is never past. Such a cell can only reach the today branches or the
            // plain branch.
            val isPast = date.isNotBlank() && date < today
            val canMakeup = calendarMakeupEnabled && !signed && isPast
            // Days outside the shown calendarMonth are dimmed to 0.3 alpha.
            val isOtherMonth = date.isNotBlank() && !date.startsWith(currentMonth)
            item.tvDayNumber.text = record.day.takeIf { it > 0 }?.toString().orEmpty()
            item.root.alpha = if (isOtherMonth) 0.3f else 1f
            // Resets the status tag first, so the padding and background set only by the today
            // branch do not stay on other cells.
            resetGxtDayStatusStyle(item)
            // The order matters. An unsigned today comes before signed days, and makeup comes
            // before the plain missed style, so a missed day shows the makeup text only when the
            // makeup flag is on.
            when {
                isToday && !summary.signedToday -> {
                    item.flDayCircle.setBackgroundResource(R.drawable.bg_sign_day_gxt_today)
                    item.tvDayNumber.setTextColor(Color.WHITE)
                    item.tvDayStatus.text = getString(R.string.daily_sign_gxt_day_today)
                    item.tvDayStatus.setTextColor(Color.WHITE)
                    item.tvDayStatus.setBackgroundResource(R.drawable.bg_sign_day_gxt_today_tag)
                    val p = dp(3)
                    item.tvDayStatus.setPadding(p, 0, p, 0)
                }
                signed || (isToday && summary.signedToday) -> {
                    item.flDayCircle.setBackgroundResource(R.drawable.bg_sign_day_gxt_signed)
                    item.tvDayNumber.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_text_secondary)
                    )
                    item.tvDayStatus.text = getString(R.string.daily_sign_gxt_day_signed)
                    item.tvDayStatus.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_accent_orange)
                    )
                }
                canMakeup -> {
                    item.flDayCircle.setBackgroundResource(R.drawable.bg_sign_day_gxt_missed)
                    item.tvDayNumber.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_text_secondary)
                    )
                    item.tvDayStatus.text = getString(R.string.daily_sign_makeup)
                    item.tvDayStatus.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_accent_orange)
                    )
                }
                isPast -> {
                    item.flDayCircle.setBackgroundResource(R.drawable.bg_sign_day_gxt_missed)
                    item.tvDayNumber.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_text_secondary)
                    )
                    item.tvDayStatus.text = getString(R.string.daily_sign_gxt_day_unsigned)
                    item.tvDayStatus.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_text_secondary)
                    )
                }
                else -> {
                    item.flDayCircle.setBackgroundColor(0)
                    item.tvDayNumber.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_text_secondary)
                    )
                    item.tvDayStatus.text = ""
                }
            }
            // Only a makeup day or an unsigned today responds to a tap. Both check verification
            // first, and the values used are those from the render that created the cell.
            item.root.click {
                when {
                    canMakeup -> {
                        if (RealNameVerificationGuard.toastIfUnverifiedOnAction(this)) return@click
                        viewModel.makeupSign(date)
                    }
                    isToday && !summary.signedToday -> {
                        if (RealNameVerificationGuard.toastIfUnverifiedOnAction(this)) return@click
                        viewModel.signIn()
                    }
                }
            }
        }
    }

    private fun resetGxtDayStatusStyle(item: ItemSignDayGxtBinding) {
        // Sets the status text back to no background, no padding and the orange accent colour.
        item.tvDayStatus.background = null
        item.tvDayStatus.setPadding(0, 0, 0, 0)
        item.tvDayStatus.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_accent_orange)
        )
    }

    private fun renderCalendarTrack(summary: SignSummary, calendarDays: List<SignRecordDay>) {
        val today = currentDate()
        val sortedDays = calendarDays.sortedWith(compareBy({ it.date }, { it.day }))
        // Uses the same leading-blank and whole-week rounding as the gxt grid.
        val leadingBlankCount = sortedDays.firstOrNull()?.date?.let { calendarLeadingBlankCount(it) } ?: 0
        val totalCells = leadingBlankCount + sortedDays.size
        val visibleCells = totalCells + (7 - totalCells % 7) % 7
        rebuildCalendarViews(visibleCells.coerceAtLeast(7))
        val reward = formatCalendarReward(summary, showPlus = true)
        signDayViews.forEachIndexed { index, item ->
            val record = sortedDays.getOrNull(index - leadingBlankCount)
            // Cells without a record are INVISIBLE, so the grid keeps seven columns.
            item.root.isInvisible = record == null
            val signed = record?.isSign == 1
            val date = record?.date?.take(10).orEmpty()
            val isToday = date == today
            // Makeup needs the flag, an unsigned record and a non-blank date before today. Today
            // itself is never a makeup day.
            val canMakeup = calendarMakeupEnabled && record != null
                && record.isSign != 1 && date.isNotBlank() && date < today
            // 日期晚于今天
            val isFuture = record != null && date.isNotBlank() && date > today
            item.ivDayStatus.setImageResource(
                when {
                    signed -> R.drawable.ic_sign_day_signed
                    canMakeup -> R.drawable.ic_sign_day_makeup
                    isToday && !summary.signedToday -> R.drawable.ic_sign_day_pending
                    else -> R.drawable.ic_sign_day_normal
                }
            )
            item.tvDayNumber.text = record?.day?.takeIf { it > 0 }?.toString().orEmpty()
            // A signed day or a signed today shows the reward. An unsigned today shows the go-now
            // text. A missed day shows makeup only when makeup is enabled, and otherwise stays
            // blank. Future days show pending.
            item.tvDayReward.text = when {
                signed || (isToday && summary.signedToday) -> reward
                isToday && !summary.signedToday -> getString(R.string.daily_sign_go_now_multiline)
                canMakeup -> getString(R.string.daily_sign_makeup)
                isFuture -> getString(R.string.daily_sign_pending)
                else -> "" // 未签且已过期不展示文案
            }
            // Signed, makeup and today cells use the highlight colour whether or not today is
            // signed yet. All other cells use grey.
            item.tvDayReward.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (signed || canMakeup || isToday) io.openim.android.ouicore.R.color.color_E60012 else io.openim.android.ouicore.R.color.color_666666
                )
            )
            item.root.click {
                when {
                    canMakeup -> {
                        if (RealNameVerificationGuard.toastIfUnverifiedOnAction(this)) return@click
                        viewModel.makeupSign(date)
                    }
                    isToday && !summary.signedToday -> {
                        if (RealNameVerificationGuard.toastIfUnverifiedOnAction(this)) return@click
                        viewModel.signIn()
                    }
                }
            }
        }
    }

    /**
     * Drops both binding lists and every row before building new ones, so the cell lists always
     * match the views on screen. A count of 0 or less leaves the track empty.
     */
    private fun rebuildCalendarViews(dayCount: Int) {
        signDayViews.clear()
        signDayGxtViews.clear()
        binding.llSignTrack.removeAllViews()
        if (dayCount <= 0) return
        // Rounds up to whole rows. For example, a count of 10 gives 2 rows and 14 cells, and the
        // last 4 cells are GONE.
        val rows = ((dayCount + 6) / 7).coerceAtLeast(1)
        repeat(rows) { row ->
            val rowLayout = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            binding.llSignTrack.addView(rowLayout)
            repeat(7) { column ->
                val globalIndex = row * 7 + column
                if (useGxtStyle) {
                    val itemBinding = ItemSignDayGxtBinding.inflate(
                        layoutInflater,
                        rowLayout,
                        false
                    )
                    itemBinding.root.layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    // Each cell gets an equal share of the row width through the weight. Cells at
                    // or past dayCount are GONE but are still added to the list.
                    itemBinding.root.visibility = if (globalIndex < dayCount) View.VISIBLE else View.GONE
                    rowLayout.addView(itemBinding.root)
                    signDayGxtViews.add(itemBinding)
                } else {
                    val itemBinding = ItemSignDayBinding.inflate(
                        layoutInflater,
                        rowLayout,
                        false
                    )
                    itemBinding.root.layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    itemBinding.root.visibility = if (globalIndex < dayCount) View.VISIBLE else View.GONE
                    rowLayout.addView(itemBinding.root)
                    signDayViews.add(itemBinding)
                }
            }
        }
    }

    /**
     * Gives today as "yyyy-MM-dd" in the device time zone. The calendar code compares server dates
     * against it as strings.
     */
    private fun currentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    private fun updateCalendarMonthText() {
        // Calendar.MONTH counts from 0, so 1 is added for display.
        binding.tvCalendarMonth.text = getString(
            R.string.daily_sign_calendar_month_fmt,
            calendarMonth.get(Calendar.YEAR),
            calendarMonth.get(Calendar.MONTH) + 1
        )
    }

    private fun formatCalendarMonth(): String {
        // This is the month key sent with calendar fetches and the prefix for the other-month
        // check.
        return SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(calendarMonth.time)
    }

    /**
     * 按首个日期是星期几计算日历前面需要的空位数量（周一=0、周二=1、...、周日=6）。
     * 解析失败时返回 0。
     */
    private fun calendarLeadingBlankCount(date: String): Int {
        // The comments inside give the mapping. For example, a Wednesday has DAY_OF_WEEK 4, and (4
        // + 5) % 7 = 2 blanks. A Sunday has 1, giving 6, and a Monday has 2, giving 0.
        return runCatching {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val parsed = format.parse(date.take(10))
            // When parse returns null, the current date is used in its place.
            val calendar = Calendar.getInstance().apply { time = parsed ?: Date() }
            // Calendar: 周日=1 ... 周六=7
            val calendarDow = calendar.get(Calendar.DAY_OF_WEEK) // 1..7
            (calendarDow + 5) % 7 // 周一=0, 周二=1, ..., 周日=6
        }.getOrDefault(0)
    }

    private fun formatCalendarReward(summary: SignSummary, showPlus: Boolean): String {
        // Amount and unit switch together, cash or score, so the unit always matches the number.
        val amount = if (calendarRewardUseCash) summary.todayBalanceAward else summary.todayScore
        val unit = getString(
            if (calendarRewardUseCash) R.string.daily_sign_cash_unit
            else R.string.daily_sign_score_unit
        )
        // For example, a todayScore of 10 with showPlus gives "+10" followed by the score unit.
        return (if (showPlus) "+" else "") + formatRewardAmount(amount) + unit
    }

    private fun formatScoreCashSubsidyReward(result: SignResult): String {
        val parts = mutableListOf<String>()
        if (result.scoreAmount > 0) {
            parts.add(
                getString(
                    R.string.daily_sign_success_score_fmt,
                    formatRewardAmount(result.scoreAmount)
                )
            )
        }
        if (result.salaryAmount > 0) {
            parts.add(
                getString(
                    R.string.daily_sign_success_cash_fmt,
                    formatRewardAmount(result.salaryAmount)
                )
            )
        }
        if (result.depositAward > 0) {
            parts.add(
                getString(
                    R.string.daily_sign_success_subsidy_fmt,
                    formatRewardAmount(result.depositAward)
                )
            )
        }
        // Parts are joined with "+". For example, score 5 and salary 1.5 give the score text for
        // 5, a plus and the cash text for 1.50. With no positive part, "-" is shown.
        return parts.joinToString("+").ifBlank { "-" }
    }

    private fun formatRewardAmount(amount: Double): String {
        // Whole amounts drop the decimals, so 5.0 gives "5", and all others get two places, so 2.5
        // gives "2.50". The toInt conversion caps at the Int range.
        return if (amount % 1.0 == 0.0) amount.toInt().toString() else String.format("%.2f", amount)
    }

    private fun formatCombinedReward(score: Double, cash: Double): String {
        val parts = mutableListOf<String>()
        if (score > 0) {
            parts.add("+" + formatRewardAmount(score) + getString(R.string.daily_sign_score_unit))
        }
        if (cash > 0) {
            parts.add("+" + formatRewardAmount(cash) + getString(R.string.daily_sign_cash_unit))
        }
        // Each positive value gets a leading "+" and its unit, and the parts are joined with a
        // space. With none positive, "-" is shown.
        return parts.joinToString(" ").ifBlank { "-" }
    }

    private fun formatCombinedRecordReward(item: SignRecordItem): String {
        // The cash part of a record is its bondAmount, not its salaryAmount.
        return formatCombinedReward(
            score = item.scoreAmount,
            cash = item.bondAmount
        )
    }

    private fun findOptionalTextView(viewId: Int): TextView? {
        // An id of 0 is never looked up. Ids missing from the inflated layout give null, so
        // callers use safe calls.
        if (viewId == 0) return null
        return binding.root.findViewById(viewId)
    }

    /** 「我的金币」文案，金币数字高亮 */
    private fun bindContinueGoldBalance(scoreBalance: Double) {
        val number = formatRewardAmount(scoreBalance)
        val all = getString(R.string.daily_sign_my_gold_fmt, number)
        val spannable = SpannableString(all).apply {
            // Only the first match of the number inside the formatted text is coloured. When no
            // match is found the text is set without colour.
            val start = all.indexOf(number)
            if (start >= 0) {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_continue_highlight)
                    ),
                    start,
                    start + number.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        binding.tvContinueDays.text = spannable
    }

    private fun bindGxtContinueDays(days: Int) {
        val prefix = getString(R.string.daily_sign_gxt_month_continue_prefix)
        val suffix = getString(R.string.daily_sign_gxt_month_continue_suffix)
        val dayText = days.toString()
        // Prefix, count and suffix are separated by single spaces, and the first match of the
        // count is highlighted.
        val all = "$prefix $dayText $suffix"
        val spannable = SpannableString(all).apply {
            val start = all.indexOf(dayText)
            if (start >= 0) {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(requireContext(), R.color.daily_sign_gxt_continue_highlight)
                    ),
                    start,
                    start + dayText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        binding.tvContinueDays.text = spannable
    }

    private fun bindRuleDialogContent(dialog: Dialog?) {
        // Does nothing when no dialog is open or the dialog has no content view.
        dialog?.findViewById<TextView?>(R.id.tvSignRuleContent)?.text = buildLevelRuleText()
    }

    private val useHzDesign by lazy { resources.getBoolean(R.bool.feature_daily_sign_hz_design) }

    private fun setupRewardRuleEntry(binding: ActivityDailySignBinding) {
        if (!showRewardRuleEntry) return
        val endTitleActions = binding.immersiveTitle.endTitleActions
        // The tag lookup stops a second entry from being added if this runs again on the same
        // title bar.
        if (endTitleActions.findViewWithTag<View>(REWARD_RULE_TITLE_TAG) != null) return

        val ruleView = TextView(requireContext()).apply {
            tag = REWARD_RULE_TITLE_TAG
            text = getString(R.string.daily_sign_reward_rule_title)
            // The title's own colour, so the entry reads on the bar in either design.
            setTextColor(binding.immersiveTitle.tvTitleBarTitle.currentTextColor)
            textSize = if (useHzDesign) 14f else 16f
            setPadding(0, dp(10), dp(12), dp(10))
            click { showRewardRuleDialog() }
        }
        // Inserted at index 0, so it comes before any other end actions.
        endTitleActions.addView(
            ruleView,
            0,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    private fun showRewardRuleDialog() {
        val dialog = showSimpleDialog(R.layout.dialog_daily_sign_reward_rule)
        // A blank cached rule shows the empty-rule text instead.
        dialog.findViewById<TextView?>(R.id.tvRewardRuleContent)?.text =
            rewardRuleContent.ifBlank { getString(R.string.daily_sign_reward_rule_empty) }
        dialog.findViewById<TextView?>(R.id.tvBackToSign)?.setOnClickListener { dialog.dismiss() }
    }

    /**
     * 由 uiState 里的 vipLevelList 生成等级规则文案，每个等级一行，按等级排序；
     * 有升级人数要求的等级优先，都没有时列出全部等级。
     */
    private fun buildLevelRuleText(): String {
        val levels = viewModel.uiState.value.vipLevelList
        // An empty list shows the loading text, which the next state update replaces.
        if (levels.isEmpty()) return getString(R.string.daily_sign_level_rule_loading)
        // Keeps only levels with an upgrade head count. When none have one, all levels are listed.
        val effectiveLevels = levels.filter { it.userNum > 0 }.ifEmpty { levels }
        // The ordinal follows the position after sorting, not the level value. For example, levels
        // 1 and 3 left after the filter become the first and second lines.
        val lines = effectiveLevels.sortedBy { it.level }.mapIndexed { index, level ->
            getString(
                R.string.daily_sign_level_rule_item_fmt,
                toChineseOrdinal(index + 1),
                level.displayName(),
                level.upgradeText()
            )
        }
        return lines.joinToString("\n")
    }

    /**
     * A blank name falls back to "VIP" followed by the level number.
     */
    private fun UserLevelInfo.displayName(): String =
        if (levelName.isBlank()) "VIP$level" else levelName

    private fun UserLevelInfo.upgradeText(): String =
        if (userNum > 0) getString(R.string.daily_sign_level_upgrade_fmt, userNum)
        else getString(R.string.daily_sign_level_upgrade_none)

    /**
     * Positions 1 to 10 get a Chinese numeral, and any other value falls back to its digits, so 11
     * gives "11".
     */
    private fun toChineseOrdinal(index: Int): String = when (index) {
        1 -> "一"
        2 -> "二"
        3 -> "三"
        4 -> "四"
        5 -> "五"
        6 -> "六"
        7 -> "七"
        8 -> "八"
        9 -> "九"
        10 -> "十"
        else -> index.toString()
    }

    /**
     * 显示一个简单弹窗，宽度按屏幕宽度的比例设置，高度自适应。
     *
     * @param widthFraction 弹窗宽度占屏幕宽的比例
     * @param allowOverflow true 时关闭 decorView 的裁剪，允许内容超出窗口
     */
    private fun showSimpleDialog(
        layoutRes: Int,
        widthFraction: Float = 0.9f,
        allowOverflow: Boolean = false
    ): Dialog {
        // Uses the shared dialog style, and the content comes straight from the layout resource.
        val dialog = Dialog(requireContext(), io.openim.android.ouicore.R.style.common_dialog)
        dialog.setContentView(layoutRes)
        if (allowOverflow) {
            // Turns off clipping on the window's root so content drawn past the dialog bounds
            // stays visible.
            dialog.window?.decorView?.let { decor ->
                (decor as? ViewGroup)?.apply {
                    clipChildren = false
                    clipToPadding = false
                }
            }
        }
        // The width is the screen width times the fraction, truncated. For example, 1080 px at 0.9
        // gives 972. The height follows the content.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * widthFraction).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The dialog is already showing when returned, so callers fill its views and listeners
        // after it appears.
        dialog.show()
        return dialog
    }

    /** dp 转 px */
    private fun dp(value: Int): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Salary wins whenever it is positive, and bond is used otherwise, even when bond is also
     * zero.
     */
    private fun cashRewardAmount(salaryAmount: Double, bondAmount: Double): Double =
        if (salaryAmount > 0.0) salaryAmount else bondAmount
}
