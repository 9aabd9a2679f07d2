/*
 * Builds JSON request bodies for the friend endpoints and wraps the broadcast task list call so
 * callers get a typed result: the raw ResponseBody is read as text, parsed as an envelope of T and
 * passed to requireData, whose result is returned.
 */
package com.telrotro.shybase.net.api

import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.JsonBodies
import com.telrotro.shybase.net.classic.requireData
import kotlin.reflect.typeOf
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Encodes the pairs with JsonBodies.build and tags the text as UTF-8 JSON; values are typed Any,
 * so nulls cannot be passed.
 */
fun friendJsonBody(vararg pairs: Pair<String, Any>): RequestBody {
    val payload = JsonBodies.build(*pairs)
    val mediaType = "application/json; charset=utf-8".toMediaType()
    return payload.toRequestBody(mediaType)
}

/**
 * Inline and reified so typeOf<T>() can describe T at run time; use closes the body after reading,
 * even when parsing throws.
 */
suspend inline fun <reified T> FriendApiService.getBroadcastTaskListData(page: Int, pageSize: Int): T {
    val responseBody = getBroadcastTaskList(friendJsonBody("page" to page, "page_size" to pageSize))
    return responseBody.use { body ->
        requireData(ImResponseParser.parseEnvelope<T>(body.string(), typeOf<T>()))
    }
}

/** 好友接口。Every endpoint is a POST with a JSON body returning the raw ResponseBody. */
interface FriendApiService {
    @POST("friend/broadcast_task_list")
    suspend fun getBroadcastTaskList(@Body body: RequestBody): ResponseBody
}
