/*
 * Shows the lucky-wheel win records as a tabbed, paged list that is filled from the view model's
 * UI state. Tab clicks and pull-to-refresh reset `lastAppliedPage` and ask the view model for a
 * page. Each emitted state restyles the tabs and then appends its records only when
 * `evaluatePageApply` accepts the state's page. Each row's prize text and status come from
 * `resolvePrizeDisplay` and `resolveStatusUi`, and shipped prizes get a button that opens a
 * logistics notice dialog.
 */
package com.telrotro.app.ui.lottery

import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityLuckyWheelRecordsBinding
import com.telrotro.app.databinding.ItemLuckyWheelRecordBinding
import com.telrotro.app.vm.LuckyWheelRecordTab
import com.telrotro.app.vm.LuckyWheelRecordsViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.BigWheelRecordItem
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.uistate.evaluatePageApply
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.loadImg

/**
 * 中奖记录：状态 tab + 分页列表。
 */
class LuckyWheelRecordsActivity : ShyBaseActivity<LuckyWheelRecordsViewModel, ActivityLuckyWheelRecordsBinding>() {

    /**
     * Page number of the last records batch added to the list. It goes back to 0 on every tab
     * switch and first-page refresh so the next page-1 state is applied, not skipped.
     */
    private var lastAppliedPage = 0

    override fun ActivityLuckyWheelRecordsBinding.initView() {
        immersiveTitle.tvTitleBarTitle.text = getString(R.string.lottery_win_records)
        immersiveTitle.tvTitleBarTitle.setTextColor(ContextCompat.getColor(this@LuckyWheelRecordsActivity, io.openim.android.ouicore.R.color.color_000000))
        immersiveTitle.ivTitleBarLeft.setColorFilter(ContextCompat.getColor(this@LuckyWheelRecordsActivity, io.openim.android.ouicore.R.color.color_000000))

        // The tabs and list are wired before the first load so the refresh layout and its
        // callbacks exist when results arrive.
        setupTabs(this)
        setupList(this)
        viewModel.loadRecords(1)
    }

    override fun initObserve() {
        // The tab style is updated on every state, even ones whose records are then ignored.
        collectUiState(this, viewModel.uiState) { state ->
            updateTabStyle(state.tab)
            // A null records list means nothing to add, but the refresh indicator still has to be
            // finished.
            val records = state.records ?: run { binding.page.finishRefresh(); return@collectUiState }
            // The decision compares the last applied page with the state's page and also yields
            // the page number to remember when it is applied.
            val decision = evaluatePageApply(lastAppliedPage, state.page)
            if (!decision.shouldApply) { binding.page.finishRefresh(); return@collectUiState }
            lastAppliedPage = decision.nextAppliedPage
            binding.page.addData(
                records,
                hasMore = {
                    state.rawPageSize >= LuckyWheelRecordsViewModel.PAGE_SIZE ||
                        (state.total > 0 && state.total > state.page * LuckyWheelRecordsViewModel.PAGE_SIZE)
                },
            )
        }
    }

    private fun setupTabs(binding: ActivityLuckyWheelRecordsBinding) {
        // Every tab follows the same order: reset the applied page, switch the tab in the view
        // model, then refresh, which reloads page 1 through `onRefresh`.
        binding.tabAll.click {
            lastAppliedPage = 0
            viewModel.selectTab(LuckyWheelRecordTab.ALL)
            binding.page.refresh()
        }
        binding.tabInProgress.click {
            lastAppliedPage = 0
            viewModel.selectTab(LuckyWheelRecordTab.IN_PROGRESS)
            binding.page.refresh()
        }
        binding.tabDone.click {
            lastAppliedPage = 0
            viewModel.selectTab(LuckyWheelRecordTab.DONE)
            binding.page.refresh()
        }
    }

    private fun setupList(binding: ActivityLuckyWheelRecordsBinding) {
        binding.page.onEmpty {
            // Replaces the empty layout's text with the records-specific message.
            findViewById<TextView>(R.id.tvContent).text = getString(R.string.lucky_wheel_records_empty)
        }
        binding.rvRecords.setup {
            addType<BigWheelRecordItem>(R.layout.item_lucky_wheel_record)
            onBind {
                val item = getModel<BigWheelRecordItem>()
                val b = getBinding<ItemLuckyWheelRecordBinding>()
                // Blank or missing icons fall back to the score-coin drawable.
                if (!item.prizeIcon.isNullOrBlank()) b.ivRecordPrize.loadImg(item.prizeIcon)
                else b.ivRecordPrize.setImageResource(R.drawable.ic_gxt_mall_score_coin)
                b.tvRecordPrizeName.text = resolvePrizeDisplay(item)

                val ui = resolveStatusUi(item)
                // The status label and the action button never show together; when `showStatus` is
                // false, neither is shown.
                b.tvRecordStatus.visibility = if (ui.showStatus && !ui.showAction) View.VISIBLE else View.GONE
                b.tvRecordStatus.text = ui.label
                b.tvRecordStatus.setTextColor(ui.color)
                b.btnRecordAction.visibility = if (ui.showAction) View.VISIBLE else View.GONE
                if (ui.showAction) {
                    b.btnRecordAction.setTextColor(ui.color)
                    // The listener is set on every bind because recycled rows reuse the same
                    // button.
                    b.btnRecordAction.click { showLogisticsDialog() }
                }

                // A blank win time falls back to the record's creation time.
                val win = item.winTime.ifBlank { item.createdAt }
                b.tvRecordTime.text = getString(R.string.lucky_wheel_win_time_fmt, win)
            }
        }
        binding.page.onRefresh {
            // An index of 1 or below is a first-page load, so the applied page is reset to let
            // page 1 replace the list.
            if (index <= 1) {
                lastAppliedPage = 0
            }
            // `autoRefresh` starts a load as soon as the list is set up, in addition to the direct
            // `loadRecords(1)` call in `initView`.
            viewModel.loadRecords(index)
        }.autoRefresh()
    }

    private fun updateTabStyle(tab: LuckyWheelRecordTab) {
        val selectedColor = Color.parseColor("#E8523F")
        val normalColor = ContextCompat.getColor(this, io.openim.android.ouicore.R.color.color_1E1E1E)
        styleTab(selectedColor, normalColor, binding.tabAll, tab == LuckyWheelRecordTab.ALL)
        styleTab(selectedColor, normalColor, binding.tabInProgress, tab == LuckyWheelRecordTab.IN_PROGRESS)
        styleTab(selectedColor, normalColor, binding.tabDone, tab == LuckyWheelRecordTab.DONE)
    }

    private fun styleTab(selectedColor: Int, normalColor: Int, view: TextView, selected: Boolean) {
        view.setTextColor(if (selected) selectedColor else normalColor)
        // Fake bold thickens the selected tab's text without changing its typeface.
        view.paint.isFakeBoldText = selected
        view.setBackgroundResource(
            if (selected) R.drawable.hz_bg_lucky_wheel_tab_selected else android.R.color.transparent,
        )
    }

    private fun colorAccent(): Int = Color.parseColor("#F5612B")

    private fun colorAction(): Int = Color.parseColor("#F73A45")

    private fun colorMuted(): Int = Color.parseColor("#525252")

    private fun resolvePrizeDisplay(item: BigWheelRecordItem): String {
        // The name uses the prize name when it is non-blank, otherwise the reward. A score reward
        // overrides it: rewardType "Score" with reward "50" formats the score-prize string with
        // "50".
        var name = item.prizeName?.takeIf { it.isNotBlank() } ?: item.reward
        if (item.rewardType.lowercase() == "score" && !item.reward.isNullOrBlank()) {
            name = getString(R.string.lucky_wheel_score_prize_fmt, item.reward)
        }
        return name
    }

    private fun isThanksRecord(item: BigWheelRecordItem): Boolean {
        // A record counts as a thank-you entry if it is not winning, if its type is thanks or
        // none, or if its label contains either thank-you phrase.
        if (item.isWinning != 1) return true
        val type = item.rewardType.lowercase()
        if (type == "thanks" || type == "none") return true
        val label = item.prizeName?.takeIf { it.isNotBlank() } ?: item.reward
        return label.contains("谢谢惠顾") || label.contains("谢谢参与")
    }

    private fun resolveStatusUi(item: BigWheelRecordItem): StatusUi {
        // The checks run in order: thank-you records hide their status, score rewards are always
        // issued, and only then does the shipping status decide.
        if (isThanksRecord(item)) {
            return StatusUi("", colorMuted(), false, showStatus = false)
        }
        if (item.rewardType.lowercase() == "score") {
            return StatusUi(getString(R.string.lucky_wheel_status_issued), colorAccent(), false)
        }
        return when (item.status) {
            0, 1 -> StatusUi(getString(R.string.lucky_wheel_status_pending_ship), colorAccent(), false)
            // Status 2 is the only case that shows the logistics action button.
            2 -> StatusUi(getString(R.string.lucky_wheel_view_logistics), colorAction(), true)
            3 -> StatusUi(getString(R.string.lucky_wheel_status_received), colorMuted(), false)
            else -> StatusUi(getString(R.string.lucky_wheel_status_issued), colorAccent(), false)
        }
    }

    /** 物流提示弹窗，点击带下划线的确认文字关闭。 */
    private fun showLogisticsDialog() {
        val dlg = Dialog(this, io.openim.android.ouicore.R.style.common_dialog)
        dlg.setContentView(R.layout.dialog_gxt_mall_logistics)
        // The dialog width is 85% of the screen width, and its height wraps the content.
        dlg.window?.setLayout((resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val confirm: TextView = dlg.findViewById(R.id.tvLogisticsAcknowledge)
        // The underline flag is OR-ed in so the existing paint flags are kept.
        confirm.paintFlags = confirm.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        confirm.click { dlg.dismiss() }
        dlg.show()
    }

    /**
     * Row status display. Only thank-you records set `showStatus` to false.
     */
    private data class StatusUi(
        val label: String,
        val color: Int,
        val showAction: Boolean,
        val showStatus: Boolean = true,
    )
}
