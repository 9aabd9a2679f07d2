/*
 * Drives an exchange mall screen: it pages score-priced products and the user's mall orders from
 * the repositories into one immutable ExchangeMallUiState, reads the wallet score balance, and
 * places orders. Every load changes the state only through _uiState.update. Order creation reports
 * through three one-shot events instead of through the state. loadNextProducts advances from the
 * page recorded by the last successful loadProducts.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.repository.MallRepository
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ExchangeMallViewModel : BaseViewModel() {

    companion object {
        private const val PRODUCT_PAGE_SIZE = 20
        private const val ORDER_PAGE_SIZE = 10
    }

    private val _uiState = MutableStateFlow(ExchangeMallUiState())
    val uiState: StateFlow<ExchangeMallUiState> = _uiState.asStateFlow()

    val createOrderSuccess = SingleLiveEvent<MallOrderCreateEvent>()
    val createOrderFailed = SingleLiveEvent<String>()
    val createOrderPlatformBlocked = SingleLiveEvent<String>()

    /**
     * Last product page that loaded successfully; it is set only after a fetch returns, so a
     * failed next-page request is retried with the same page number.
     */
    private var productPage = 1
    /**
     * These flags drop overlapping requests; each is cleared both on success and in onError, so a
     * failed request cannot block later loads.
     */
    private var isLoadingProducts = false
    private var isLoadingOrders = false

    /**
     * refresh defaults to true only for page 1; a refresh replaces the product list, while any
     * other page appends to it.
     */
    fun loadProducts(page: Int = 1, refresh: Boolean = page == 1) {
        if (isLoadingProducts) return
        isLoadingProducts = true
        launch(
            showLoadingView = refresh,
            onError = {
                isLoadingProducts = false
                if (refresh) {
                    // Only a failed refresh switches the screen to ERROR; a failed append keeps
                    // the products already shown.
                    _uiState.update { it.copy(loadState = MallLoadState.ERROR) }
                }
            }
        ) {
            val rows = MallRepository.getProducts(page, PRODUCT_PAGE_SIZE)
            val products = rows.map {
                MallProductUi(
                    id = it.id,
                    name = it.name,
                    score = it.score,
                    stock = it.stock,
                )
            }
            productPage = page
            isLoadingProducts = false
            _uiState.update {
                // EMPTY is judged on the merged list, so an empty appended page never hides
                // earlier rows.
                val list = if (refresh) products else it.products + products
                // A full page means more may exist: with a page size of 20, 20 rows keep
                // productHasMore true and 13 rows set it false, so a last page of exactly 20 costs
                // one more request before it turns false.
                it.copy(
                    products = list,
                    loadState = if (list.isEmpty()) MallLoadState.EMPTY else MallLoadState.CONTENT,
                    productHasMore = rows.size >= PRODUCT_PAGE_SIZE,
                )
            }
        }
    }

    fun loadNextProducts() {
        val state = _uiState.value
        if (!state.productHasMore || isLoadingProducts) return
        // For example, after page 3 has loaded, this requests page 4 and appends it.
        loadProducts(page = productPage + 1, refresh = false)
    }

    fun loadScoreBalance() {
        launch(showLoadingView = false) {
            val wallet = MineRepository.getWallet()
            _uiState.update { it.copy(scoreBalance = wallet.score) }
        }
    }

    /**
     * consumeScore and consumePrice are not sent with the order; they are only copied into the
     * success event alongside the returned orderNo.
     */
    fun createOrder(productId: Int, addressId: Int, count: Int, consumeScore: Double, consumePrice: Double) {
        launch(
            onError = {
                if (MallScoreOrderErrors.isPlatformNotOpen(it)) {
                    createOrderPlatformBlocked.value = it.message.orEmpty()
                } else {
                    createOrderFailed.value = it.message.orEmpty()
                }
            }
        ) {
            val response = MallRepository.createOrder(productId, addressId, count)
            createOrderSuccess.value = MallOrderCreateEvent(response.orderNo, consumeScore, consumePrice)
        }
    }

    /**
     * Follows the same rule as products, where page 1 replaces and later pages append, but the
     * caller supplies the page number and hasMoreOrders comes from the response's hasNextPage.
     */
    fun loadOrders(page: Int) {
        if (isLoadingOrders) return
        isLoadingOrders = true
        launch(
            showLoadingView = page == 1,
            onError = {
                isLoadingOrders = false
            }
        ) {
            val entry = MineRepository.getMallOrders("", page, ORDER_PAGE_SIZE)
            isLoadingOrders = false
            _uiState.update {
                val list = if (page == 1) entry.list else it.orders + entry.list
                it.copy(
                    orders = list,
                    hasMoreOrders = entry.hasNextPage(page, ORDER_PAGE_SIZE),
                )
            }
        }
    }
}
