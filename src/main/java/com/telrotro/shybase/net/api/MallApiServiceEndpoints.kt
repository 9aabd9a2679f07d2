/*
 * Retrofit endpoints for the points mall. MallRepository supplies the bodies, and each reply is a
 * raw envelope for the caller to parse and close.
 */
package com.telrotro.shybase.net.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/** 积分商城接口：商品分页、下单、订单分页、积分钱包。 */
interface MallApiService {
    /**
     * The reply data may be a bare product list or a page object.
     */
    @POST("mall/product_list")
    suspend fun getProductList(@Body body: RequestBody): ResponseBody

    @POST("mall/create_order")
    suspend fun createOrder(@Body body: RequestBody): ResponseBody

    @POST("mall/order_list")
    suspend fun getOrderList(@Body body: RequestBody): ResponseBody

    @POST("mall/wallet")
    suspend fun getWallet(@Body body: RequestBody): ResponseBody
}
