/*
 * Wraps the home endpoints with typed calls: each posts a body, reads the response text inside
 * use, parses it as an envelope of the requested type and returns requireData's result. The
 * article list builds its body from only the arguments given, and the policy lookup has a variant
 * that turns one specific server message into null instead of handing it to requireData.
 */
package com.telrotro.shybase.net.api

import com.telrotro.shybase.model.ArticleItem
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.JsonBodies
import com.telrotro.shybase.net.classic.requireData
import kotlin.reflect.typeOf
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

suspend inline fun <reified T> HomeApiService.getLatestNotificationData(): T {
    val responseBody = getLatestNotification(emptyJsonBody())
    return responseBody.use { body ->
        requireData(ImResponseParser.parseEnvelope<T>(body.string(), typeOf<T>()))
    }
}

suspend inline fun <reified T> HomeApiService.getLatestPolicyData(): T {
    val responseBody = getLatestPolicy(emptyJsonBody())
    return responseBody.use { body ->
        requireData(ImResponseParser.parseEnvelope<T>(body.string(), typeOf<T>()))
    }
}

suspend inline fun <reified T> HomeApiService.getArticleCategoryListData(): T {
    val responseBody = getArticleCategoryList(emptyJsonBody())
    return responseBody.use { body ->
        requireData(ImResponseParser.parseEnvelope<T>(body.string(), typeOf<T>()))
    }
}

/**
 * 分页查文章
 *
 * @param categoryId 分类ID；为空时不传 category_id
 * @param type 类型；为空时不传 type
 */
suspend inline fun <reified T> HomeApiService.getArticleListData(
    page: Int,
    pageSize: Int,
    categoryId: Int? = null,
    type: Int? = null,
): T {
    // Optional keys are left out, not sent as null; for example page=1, pageSize=20, categoryId=3,
    // type=null gives only page, page_size and category_id.
    val pairs = buildList {
        add("page" to page)
        add("page_size" to pageSize)
        categoryId?.let { add("category_id" to it) }
        type?.let { add("type" to it) }
    }.toTypedArray()
    val responseBody = getArticleList(
        JsonBodies.build(*pairs).toRequestBody("application/json; charset=utf-8".toMediaType())
    )
    return responseBody.use { body ->
        requireData(ImResponseParser.parseEnvelope<T>(body.string(), typeOf<T>()))
    }
}

/**
 * Parses with ArticleItem? as the envelope type, so a code 0 response may still return null data.
 */
suspend fun HomeApiService.getLatestPolicyOrNull(): ArticleItem? {
    return getLatestPolicy(emptyJsonBody()).use { body ->
        val response = ImResponseParser.parseEnvelope<ArticleItem?>(body.string(), typeOf<ArticleItem?>())
        if (response.code == 0) {
            response.data
        } else if (response.message == "政策不存在") {
            null
        } else {
            requireData(response)
        }
    }
}
