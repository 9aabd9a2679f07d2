/*
 * Retrofit endpoints for the account pages: app config and version, profile, password and
 * real-name changes, image upload, deposits and withdrawals. Services come from
 * ImHttp.createService, so each targets the gateway host that was current when it was created.
 */
package com.telrotro.shybase.net.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 我的 / 公共接口。Every endpoint is a POST with a JSON body returning the raw ResponseBody; uploads
 * are multipart on the encryption-exempt common/upload/image.
 */
interface MineApiService {
    /**
     * Its data decodes as AppConfig, whose serializers accept integers sent as strings.
     */
    @POST("common/config")
    suspend fun getConfig(@Body body: RequestBody): ResponseBody

    /**
     * Its data decodes as AppVersion.
     */
    @POST("common/app_version")
    suspend fun getAppVersion(@Body body: RequestBody): ResponseBody

    @POST("user/update")
    suspend fun updateUserinfo(@Body body: RequestBody): ResponseBody

    @POST("user/change_password")
    suspend fun changePassword(@Body body: RequestBody): ResponseBody

    @POST("user/real_name_auth")
    suspend fun submitRealName(@Body body: RequestBody): ResponseBody

    /**
     * Retrofit skips a null part, so a null domain sends the file alone.
     */
    @Multipart
    @POST("common/upload/image")
    suspend fun uploadImage(@Part file: MultipartBody.Part, @Part("domain") domain: RequestBody?): ResponseBody

    @POST("payment/deposit/categories")
    suspend fun getDepositCategories(@Body body: RequestBody): ResponseBody

    @POST("payment/deposit/create")
    suspend fun createDeposit(@Body body: RequestBody): ResponseBody

    @POST("payment/deposit/list")
    suspend fun getDepositOrders(@Body body: RequestBody): ResponseBody

    @POST("payment/withdraw/accounts")
    suspend fun getWithdrawalAccount(@Body body: RequestBody): ResponseBody

    @POST("payment/withdraw/account/add")
    suspend fun addWithdrawalAccount(@Body body: RequestBody): ResponseBody

    @POST("payment/withdraw/apply")
    suspend fun withdraw(@Body body: RequestBody): ResponseBody
}
