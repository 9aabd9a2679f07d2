/*
 * Immutable data classes for the points mall page: product rows, the list load state, the score
 * balance and the order pages. Changes are made with copy.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.MallOrderItem

/** 积分商城页面状态：商品分页、加载状态、积分余额与订单分页。 */
data class ExchangeMallUiState(
    val products: List<MallProductUi> = emptyList(),
    val loadState: Int = MallLoadState.LOADING,
    val productHasMore: Boolean = false,
    val scoreBalance: Double = 0.0,
    val orders: List<MallOrderItem> = emptyList(),
    val hasMoreOrders: Boolean = false,
)

/** 商城商品行。 */
data class MallProductUi(
    val id: Int,
    val name: String,
    val score: Double,
    val stock: Int,
)

/** 商城列表加载状态（与页面状态 0/1/2/3 一致）。 */
object MallLoadState {
    /**
     * loadState holds one of these four Ints and starts at LOADING by default.
     */
    const val LOADING = 0
    const val CONTENT = 1
    const val EMPTY = 2
    const val ERROR = 3
}
