/*
 * Declares the meeting endpoints as suspend Retrofit POST calls that return the raw ResponseBody,
 * leaving parsing to the caller, and supplies meetingJsonBody to build their JSON bodies. Create,
 * history and join send only a body, while the other calls also take the member's meeting_token as
 * a header.
 */
package com.telrotro.shybase.net.api

import com.telrotro.shybase.net.classic.JsonBodies
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Instances come from MeetingApiServiceProvider, which builds them with ImHttp.createService.
 */
interface MeetingApiService {
    @POST("meeting/create")
    suspend fun create(@Body body: RequestBody): ResponseBody

    @POST("meeting/history")
    suspend fun history(@Body body: RequestBody): ResponseBody

    @POST("meeting/join")
    suspend fun join(@Body body: RequestBody): ResponseBody

    /**
     * The token is passed on each call rather than held by the service, so every caller must
     * supply it each time.
     */
    @POST("meeting/end")
    suspend fun end(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody

    @POST("meeting/kick")
    suspend fun kick(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody

    @POST("meeting/mute_all")
    suspend fun muteAll(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody

    /**
     * The calls made inside a room send the member's meeting_token header; a null token leaves it
     * out.
     */
    @POST("meeting/info")
    suspend fun info(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody

    @POST("meeting/approve_join")
    suspend fun approveJoin(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody

    @POST("meeting/set_admin")
    suspend fun setAdmin(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody

    @POST("meeting/raise_hand")
    suspend fun raiseHand(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody

    @POST("meeting/approve_hand")
    suspend fun approveHand(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody

    @POST("meeting/force_mute")
    suspend fun forceMute(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody

    @POST("meeting/set_join_mode")
    suspend fun setJoinMode(@Header("meeting_token") meetingToken: String?, @Body body: RequestBody): ResponseBody
}

/**
 * Unlike the friend, group and mall builders it accepts null values; how they appear in the JSON
 * is decided by JsonBodies.build.
 */
fun meetingJsonBody(vararg pairs: Pair<String, Any?>): RequestBody =
    JsonBodies.build(*pairs).toRequestBody("application/json; charset=utf-8".toMediaType())
