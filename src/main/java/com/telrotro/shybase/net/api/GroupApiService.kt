/*
 * Follows the friend file's pattern for groups: a JSON body builder plus a typed wrapper that
 * posts a group_id to the virtual count endpoint and unwraps the parsed envelope through
 * requireData.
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
 * Values are typed Any, so a null value cannot be given to this builder.
 */
fun groupJsonBody(vararg pairs: Pair<String, Any>): RequestBody {
    val payload = JsonBodies.build(*pairs)
    val mediaType = "application/json; charset=utf-8".toMediaType()
    return payload.toRequestBody(mediaType)
}

/**
 * The body is read as a string exactly once, then closed by use whether or not parsing succeeds.
 */
suspend inline fun <reified T> GroupApiService.getVirtualCountData(groupId: String): T {
    val responseBody = getVirtualCount(groupJsonBody("group_id" to groupId))
    return responseBody.use { body ->
        requireData(ImResponseParser.parseEnvelope<T>(body.string(), typeOf<T>()))
    }
}

/** 群组接口。Every endpoint is a POST with a JSON body returning the raw ResponseBody. */
interface GroupApiService {
    @POST("group/virtual_count")
    suspend fun getVirtualCount(@Body body: RequestBody): ResponseBody
}
