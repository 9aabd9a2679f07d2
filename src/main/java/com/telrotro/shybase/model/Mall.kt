/*
 * Models for the points mall: products, order results, orders and the wallet. Every missing key
 * decodes to a default, and an order page can tell whether more pages remain.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 积分商城商品。 */
@Serializable
data class MallProduct(
    val id: Int = 0,
    val name: String = "",
    val score: Double = 0.0,
    val stock: Int = 0,
)

/**
 * A product page. MallRepository also accepts a bare list in place of this object.
 */
@Serializable
data class MallProductPage(
    val list: List<MallProduct> = emptyList(),
    val total: Int = 0,
)

@Serializable
data class MallCreateOrderResult(
    @SerialName("order_no") val orderNo: String = "",
)

/** 积分订单；status 0 待发货、1 已发货、2 已完成。 */
@Serializable
data class MallOrderItem(
    @SerialName("order_no") val orderNo: String = "",
    @SerialName("product_name") val productName: String = "",
    val score: Double = 0.0,
    val count: Int = 0,
    val status: Int = 0,
    @SerialName("created_at") val createdAt: String = "",
)

@Serializable
data class MallOrderPage(
    val list: List<MallOrderItem> = emptyList(),
    val total: Int = 0,
) {
    /**
     * With page 2 of size 20 and total 45, 40 < 45, so another page exists. Page 3 gives 60, which
     * is not below 45, so none does.
     */
    fun hasNextPage(page: Int, pageSize: Int): Boolean = page * pageSize < total
}

/** 积分钱包。 */
@Serializable
data class MallWallet(
    val score: Double = 0.0,
)
