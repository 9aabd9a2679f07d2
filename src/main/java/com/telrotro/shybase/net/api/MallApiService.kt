/*
 * Wraps the mall endpoints, product list, order creation and order list, with typed calls that
 * each post a JSON body from mallJsonBody and unwrap the parsed envelope of T through requireData
 * after reading the response inside use.
 */
package com.telrotro.shybase.net.api

import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.JsonBodies
import com.telrotro.shybase.net.classic.requireData
import kotlin.reflect.typeOf
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Same encoding as the friend and group builders: JsonBodies output sent as UTF-8 JSON, with
 * non-null values only.
 */
fun mallJsonBody(vararg pairs: Pair<String, Any>): RequestBody {
    val payload = JsonBodies.build(*pairs)
    val mediaType = "application/json; charset=utf-8".toMediaType()
    return payload.toRequestBody(mediaType)
}

suspend inline fun <reified T> MallApiService.getProductListData(page: Int, pageSize: Int): T {
    val responseBody = getProductList(mallJsonBody("page" to page, "page_size" to pageSize))
    return responseBody.use { body ->
        requireData(ImResponseParser.parseEnvelope<T>(body.string(), typeOf<T>()))
    }
}

/**
 * The ids and the count are sent as given under product_id, address_id and count, with no range
 * check on this side.
 */
suspend inline fun <reified T> MallApiService.createOrderData(productId: Int, addressId: Int, count: Int): T {
    val responseBody = createOrder(
        mallJsonBody(
            "product_id" to productId,
            "address_id" to addressId,
            "count" to count,
        )
    )
    return responseBody.use { body ->
        requireData(ImResponseParser.parseEnvelope<T>(body.string(), typeOf<T>()))
    }
}

/**
 * Uses the same page and page_size keys as the product list.
 */
suspend inline fun <reified T> MallApiService.getOrderListData(page: Int, pageSize: Int): T {
    val responseBody = getOrderList(mallJsonBody("page" to page, "page_size" to pageSize))
    return responseBody.use { body ->
        requireData(ImResponseParser.parseEnvelope<T>(body.string(), typeOf<T>()))
    }
}
