/*
 * Shows the recharge page: a balance card, an optional tip and a two-column grid of deposit
 * channels, all drawn from QlRechargeViewModel's UI state. initView styles the title bar and sets
 * up the grid, initData asks the view model to load, and initObserve pushes each new state into
 * the views. Tapping a channel records it as selected in the view model, redraws the grid so the
 * highlight follows it, and opens QlRechargeDetailActivity with that channel's id, name and
 * description.
 */
package com.telrotro.app.ui.mine

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityQlRechargeBinding
import com.telrotro.app.databinding.ItemQlRechargeChannelBinding
import com.telrotro.app.vm.QlRechargeViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.DepositCategory
import com.telrotro.shybase.uistate.collectUiState

class QlRechargeActivity : ShyBaseActivity<QlRechargeViewModel, ActivityQlRechargeBinding>() {

    override fun ActivityQlRechargeBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.xbf_recharge_title)
        // The title text and back arrow share one dark color over a plain white bar.
        val textColor = ContextCompat.getColor(this@QlRechargeActivity, io.openim.android.ouicore.R.color.color_333333)
        immersiveTitle.tvTitleBarTitle.setTextColor(textColor)
        immersiveTitle.ivTitleBarLeft.setColorFilter(textColor)
        val bgColor = ContextCompat.getColor(this@QlRechargeActivity, android.R.color.white)
        immersiveTitle.root.setBackgroundColor(bgColor)
        immersiveTitle.titleBarBg.setImageDrawable(ColorDrawable(bgColor))

        setupChannelList()
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            binding.cardBalance.tvBalance.text = state.balanceText
            binding.tvChannelTip.text = state.tipText
            // A blank tip hides the tip line entirely rather than leaving an empty gap.
            binding.tvChannelTip.isVisible = state.tipText.isNotBlank()
            binding.tvEmptyChannel.isVisible = state.pageStatus == 2

            // 页面状态 1、2 时刷新渠道列表
            if (state.pageStatus == 1 ||
                state.pageStatus == 2
            ) {
                binding.rvChannels.bindingAdapter.setModels(state.categories)
            }
        }
    }

    override fun initData() {
        viewModel.load()
    }

    private fun ActivityQlRechargeBinding.setupChannelList() {
        // Two columns per row, with every cell bound as a DepositCategory.
        rvChannels.grid(2).setup {
            addType<DepositCategory>(R.layout.item_ql_recharge_channel)
            onBind {
                val item = getModel<DepositCategory>()
                val itemBinding = getBinding<ItemQlRechargeChannelBinding>()
                itemBinding.tvName.text = item.category_name
                itemBinding.tvDesc.text = item.description
                // The highlight is read from the view model's state each time a cell binds, so
                // cells keep no selection of their own.
                val selected = item.id == viewModel.uiState.value.selectedCategoryId
                itemBinding.root.setBackgroundResource(
                    if (selected) R.drawable.bg_ql_channel_selected else R.drawable.bg_ql_channel_normal
                )
            }
            onClick(R.id.item) {
                val item = getModel<DepositCategory>()
                viewModel.selectCategory(item)
                // Rebinding every cell makes each one re-read the selected id, so the old
                // highlight clears and the new one appears.
                this@QlRechargeActivity.binding.rvChannels.bindingAdapter.notifyDataSetChanged()
                // The detail page opens on every tap, including a tap on the channel that is
                // already selected.
                openDetail(item)
            }
        }
    }

    /**
     * These three extras are what QlRechargeDetailActivity.initData reads back to build its page.
     */
    private fun openDetail(category: DepositCategory) {
        startActivity(
            Intent(this, QlRechargeDetailActivity::class.java)
                .putExtra(QlRechargeDetailActivity.EXTRA_CATEGORY_ID, category.id)
                .putExtra(QlRechargeDetailActivity.EXTRA_CATEGORY_NAME, category.category_name)
                .putExtra(QlRechargeDetailActivity.EXTRA_CATEGORY_DESC, category.description)
        )
    }
}
