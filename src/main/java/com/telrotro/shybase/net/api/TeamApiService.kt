/*
 * Retrofit endpoints for the invite team: an overview and a member list, each a POST with a JSON
 * body that returns the raw envelope.
 */
package com.telrotro.shybase.net.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/** 团队接口（邀请的各级成员）。 */
interface TeamApiService {
    @POST("team/info")
    suspend fun getTeamInfo(@Body body: RequestBody): ResponseBody

    @POST("team/members")
    suspend fun getTeamMembers(@Body body: RequestBody): ResponseBody
}
