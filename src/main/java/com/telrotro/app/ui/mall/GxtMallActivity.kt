/*
 * Shows the score balance and a paged product list, and places a one-piece score order when a
 * product's exchange button is tapped. The page widget's refresh and load-more call the view
 * model. Each ui state emission sets the whole list and ends the pending refresh. Order results
 * come back through three live data: success opens the result page and refreshes the list, failure
 * opens the result page with the message, and a platform block only shows a toast. formatScore at
 * the end is shared with the wheel and the order list.
 */
package com.telrotro.app.ui.mall

import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityGxtMallBinding
import com.telrotro.app.databinding.ItemGxtMallProductBinding
import com.telrotro.app.vm.ExchangeMallViewModel
import com.telrotro.app.vm.MallProductUi
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.startPage

/** 积分商城：积分余额（点按看明细），商品分页，兑换一件后进入兑换结果。 */
class GxtMallActivity : ShyBaseActivity<ExchangeMallViewModel, ActivityGxtMallBinding>() {

    override fun ActivityGxtMallBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.gxt_mall_title)
        tvScoreBalance.click { startPage(GxtScoreDetailActivity::class.java) }
        rvProducts.linear().setup {
            addType<MallProductUi>(R.layout.item_gxt_mall_product)
            onBind {
                val product = getModel<MallProductUi>()
                val b = getBinding<ItemGxtMallProductBinding>()
                b.tvProductName.text = product.name
                // formatScore drops the ".0" of a whole score, so 300.0 shows as 300 while 12.5
                // stays 12.5.
                b.tvProductScore.text = getString(R.string.gxt_mall_product_score_fmt, formatScore(product.score))
                b.tvProductStock.text = getString(R.string.gxt_mall_product_stock_fmt, product.stock)
            }
            // No address page exists: orders go out with address 0, one piece, paid in score only.
            onClick(R.id.btnExchange) {
                val product = getModel<MallProductUi>()
                viewModel.createOrder(product.id, 0, 1, product.score, 0.0)
            }
        }
        // Reloads the products from the start, while load-more asks the view model for the next
        // page.
        page.onRefresh { viewModel.loadProducts() }
        page.onLoadMore { viewModel.loadNextProducts() }
        // Fires onRefresh for the first product load.
        page.refresh()
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            binding.tvScoreBalance.text = getString(R.string.gxt_mall_score_balance_fmt, formatScore(state.scoreBalance))
            // The view model merges the pages itself, so the whole list is shown each time.
            binding.rvProducts.models = state.products
            // Ends the refresh or load-more as a success and tells the widget whether more pages
            // remain.
            binding.page.finish(true, state.productHasMore)
        }
        viewModel.createOrderSuccess.observe(this) {
            startPage(GxtMallOrderResultActivity::class.java, GxtMallOrderResultActivity.bundle(true, it.consumeScore, it.consumePrice))
            // Reloads the products after an order, so the list, including stock, is fetched again.
            binding.page.refresh()
        }
        viewModel.createOrderFailed.observe(this) {
            startPage(GxtMallOrderResultActivity::class.java, GxtMallOrderResultActivity.bundle(false, failMessage = it))
        }
        viewModel.createOrderPlatformBlocked.observe(this) { it.showToast() }
    }

    /** Also runs on the way back from the result and detail pages. */
    override fun onResume() {
        super.onResume()
        // Also covers the first open, because onResume follows creation.
        viewModel.loadScoreBalance()
    }
}

/** A score without its ".0" when whole (the mall and the wheel show it so). */
internal fun formatScore(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
