/*
 * Retrofit services for chat. One is a multipart attachment upload to a path the caller chooses.
 * The other covers red-packet send, receive and detail, which each take a JSON body and return the
 * raw envelope.
 */
package com.telrotro.shybase.net.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/** Chat attachments: common/upload/image or common/upload/zip (path relative to the API base). */
interface ChatUploadApiService {
    /**
     * Retrofit resolves a relative api against the base URL of the Retrofit instance that created
     * this service.
     */
    @Multipart
    @POST
    suspend fun upload(@Url api: String, @Part file: MultipartBody.Part): ResponseBody
}

/** Red packets: send in a chat, receive one share, read the detail. */
interface RedPacketApiService {
    @POST("red_packet/send")
    suspend fun send(@Body body: RequestBody): ResponseBody

    @POST("red_packet/receive")
    suspend fun receive(@Body body: RequestBody): ResponseBody

    @POST("red_packet/detail")
    suspend fun detail(@Body body: RequestBody): ResponseBody
}
