/*
 * Shows the current score balance. loadScoreBalance runs once during view setup, and each ui state
 * emission rewrites the number. The title text and back icon are darkened to suit the page.
 */
package com.telrotro.app.ui.mall

import androidx.core.content.ContextCompat
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityGxtScoreDetailBinding
import com.telrotro.app.vm.ExchangeMallViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.uistate.collectUiState

/** 积分明细：当前积分余额。 */
class GxtScoreDetailActivity : ShyBaseActivity<ExchangeMallViewModel, ActivityGxtScoreDetailBinding>() {

    override fun ActivityGxtScoreDetailBinding.initView() {
        immersiveTitle.tvTitleBarTitle.text = getString(R.string.gxt_score_detail_title)
        val dark = ContextCompat.getColor(this@GxtScoreDetailActivity, io.openim.android.ouicore.R.color.color_333333)
        immersiveTitle.tvTitleBarTitle.setTextColor(dark)
        immersiveTitle.ivTitleBarLeft.setColorFilter(dark)
        viewModel.loadScoreBalance()
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            val score = state.scoreBalance
            // Same rule as formatScore: 300.0 shows as 300, while 300.5 stays 300.5.
            binding.tvScoreBalance.text = if (score % 1.0 == 0.0) score.toLong().toString() else score.toString()
        }
    }
}
