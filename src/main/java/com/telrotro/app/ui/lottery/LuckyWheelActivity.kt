/*
 * Runs the lucky wheel page: eight fixed prize slots, a spin action, a win dialog or a toast, and
 * a short list of recent records. All page data comes from one ui state flow collected in
 * initObserve, which refills the slots, counts, spin buttons, records and broadcast line on every
 * emission. A spin goes through spin, which checks the remaining chances locally before asking the
 * view model. The drawn result arrives separately through spinResult.
 */
package com.telrotro.app.ui.lottery

import androidx.core.view.isVisible
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityLuckyWheelBinding
import com.telrotro.app.databinding.ItemLuckyWheelRecordBinding
import com.telrotro.app.ui.mall.GxtScoreDetailActivity
import com.telrotro.app.ui.mall.formatScore
import com.telrotro.app.vm.LuckyWheelViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.BigWheelRecordItem
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.loadImg
import com.telrotro.shybase.utils.startPage

/** 幸运大转盘：8 个奖品格、抽奖、中奖弹窗与最近记录。 */
class LuckyWheelActivity : ShyBaseActivity<LuckyWheelViewModel, ActivityLuckyWheelBinding>() {

    /**
     * A getter, so the list is rebuilt from the binding on every access. Slot i shows prize i of
     * the state.
     */
    private val slots get() = with(binding) {
        listOf(prizeSlot0, prizeSlot1, prizeSlot2, prizeSlot3, prizeSlot4, prizeSlot5, prizeSlot6, prizeSlot7)
    }

    override fun ActivityLuckyWheelBinding.initView() {
        immersiveTitle.tvTitleBarTitle.text = getString(R.string.lucky_wheel_title)
        btnSpin.click { spin() }
        btnCenterSpin.click { spin() }
        btnViewAllRecords.click { startPage(LuckyWheelRecordsActivity::class.java) }
        tvScoreDetail.click { startPage(GxtScoreDetailActivity::class.java) }
        rvPreviewRecords.linear().setup {
            addType<BigWheelRecordItem>(R.layout.item_lucky_wheel_record)
            onBind {
                val item = getModel<BigWheelRecordItem>()
                val b = getBinding<ItemLuckyWheelRecordBinding>()
                // Record rows always show the coin icon and always hide the status and action
                // views.
                b.ivRecordPrize.setImageResource(R.drawable.ic_gxt_mall_score_coin)
                // Uses reward when the prize name is blank, and createdAt when winTime is blank.
                b.tvRecordPrizeName.text = item.prizeName.ifBlank { item.reward }
                b.tvRecordTime.text = getString(R.string.lucky_wheel_win_time_fmt, item.winTime.ifBlank { item.createdAt })
                b.tvRecordStatus.isVisible = false
                b.btnRecordAction.isVisible = false
            }
        }
        viewModel.load()
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            slots.forEachIndexed { i, slot ->
                val prize = state.prizes.getOrNull(i)
                // A slot past the end of the prize list shows an empty name and the coin icon. A
                // prize with a blank icon also gets the coin icon.
                slot.tvPrizeName.text = prize?.prizeName.orEmpty()
                if (prize != null && prize.prizeIcon.isNotBlank()) {
                    slot.ivPrizeIcon.loadImg(prize.prizeIcon)
                } else {
                    slot.ivPrizeIcon.setImageResource(R.drawable.ic_gxt_mall_score_coin)
                }
            }
            binding.tvChanceCount.text = getString(R.string.lucky_wheel_chance_fmt, state.chanceCount)
            binding.tvScoreBalance.text = getString(R.string.lucky_wheel_score_balance_fmt, formatScore(state.scoreBalance))
            // Both spin buttons stay disabled while a spin is in flight, so a second spin can't
            // start before the first result arrives.
            binding.btnSpin.isEnabled = !state.spinning
            binding.btnCenterSpin.isEnabled = !state.spinning
            binding.rvPreviewRecords.models = state.previewRecords
            // The empty text shows only when pageStatus is 1 and there are no records.
            binding.tvPreviewEmpty.isVisible = state.pageStatus == 1 && state.previewRecords.isEmpty()
            // The broadcast uses the first record in list order whose isWinning is 1. With none,
            // the line is hidden and its text cleared.
            val latestWin = state.previewRecords.firstOrNull { it.isWinning == 1 }
            binding.llBroadcast.isVisible = latestWin != null
            binding.tvBroadcast.text = latestWin?.let {
                getString(R.string.lucky_wheel_broadcast_fmt, it.prizeName.ifBlank { it.reward })
            }.orEmpty()
        }
        viewModel.spinResult.observe(this) { result ->
            // The slot the server drew stays highlighted.
            slots.forEachIndexed { i, slot -> slot.root.isSelected = i == result.prizeIndex }
            // A winning result opens the win dialog with that result. Any other result only shows
            // a toast.
            if (result.isWinning) {
                LuckyWheelWinDialog(this, result).show()
            } else {
                toast(getString(R.string.lucky_wheel_not_won))
            }
        }
    }

    private fun spin() {
        // Reads the current state value, so a count of zero or less blocks the request and only
        // shows a toast.
        if (viewModel.uiState.value.chanceCount <= 0) {
            toast(getString(R.string.lucky_wheel_no_chance))
            return
        }
        viewModel.spin()
    }
}
