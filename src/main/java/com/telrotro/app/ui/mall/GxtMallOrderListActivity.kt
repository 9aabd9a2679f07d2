/*
 * Lists the user's score orders in pages. Refresh calls loadOrders with the page widget's index.
 * Each ui state emission shows the whole merged list, then sets index from the list size. Status 0
 * and 1 each get their own label, and any other value shows the done label.
 */
package com.telrotro.app.ui.mall

import androidx.core.content.ContextCompat
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityGxtMallOrderListBinding
import com.telrotro.app.databinding.ItemGxtMallOrderBinding
import com.telrotro.app.vm.ExchangeMallViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.MallOrderItem
import com.telrotro.shybase.uistate.collectUiState

/** 我的积分订单（分页）。 */
class GxtMallOrderListActivity : ShyBaseActivity<ExchangeMallViewModel, ActivityGxtMallOrderListBinding>() {

    override fun ActivityGxtMallOrderListBinding.initView() {
        immersiveTitle.tvTitleBarTitle.text = getString(R.string.gxt_mall_order_list_title)
        // The title text and the back icon are both tinted with the library's color_333333.
        val dark = ContextCompat.getColor(this@GxtMallOrderListActivity, io.openim.android.ouicore.R.color.color_333333)
        immersiveTitle.tvTitleBarTitle.setTextColor(dark)
        immersiveTitle.ivTitleBarLeft.setColorFilter(dark)
        rvOrders.linear().setup {
            addType<MallOrderItem>(R.layout.item_gxt_mall_order)
            onBind {
                val order = getModel<MallOrderItem>()
                val b = getBinding<ItemGxtMallOrderBinding>()
                b.tvOrderNo.text = getString(R.string.gxt_mall_order_no_fmt, order.orderNo)
                b.tvOrderStatus.text = getString(
                    when (order.status) {
                        0 -> R.string.gxt_mall_order_status_pending
                        1 -> R.string.gxt_mall_order_status_shipped
                        else -> R.string.gxt_mall_order_status_done
                    }
                )
                b.tvOrderProduct.text = order.productName
                // Shows the order's score through formatScore, followed by its piece count.
                b.tvOrderScore.text = getString(R.string.gxt_mall_order_score_fmt, formatScore(order.score), order.count)
                b.tvOrderTime.text = order.createdAt
            }
        }
        // When the empty view is a TextView, it gets the no-orders text.
        page.onEmpty { (this as? android.widget.TextView)?.text = getString(R.string.gxt_mall_order_empty) }
        page.onRefresh { viewModel.loadOrders(index) }.refresh()
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            // The view model merges the pages itself, so the whole list is shown each time.
            binding.rvOrders.models = state.orders
            // Derives the page index from the list size at ORDER_PAGE_SIZE per page: 0 orders give
            // 1, 10 give 2, 25 give 25/10+1 = 3.
            binding.page.index = if (state.orders.isEmpty()) 1 else state.orders.size / ORDER_PAGE_SIZE + 1
            binding.page.finish(true, state.hasMoreOrders)
        }
    }

    private companion object {
        /**
         * Page size assumed when the page index is derived from the list size.
         */
        const val ORDER_PAGE_SIZE = 10
    }
}
