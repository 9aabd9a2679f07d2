/*
 * Retrofit endpoints for the content features. Every call is a POST whose reply is the raw
 * envelope body, which ContentRepositories reads, checks and decodes.
 */
package com.telrotro.shybase.net.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** 意见反馈、主播招募报名、每日签到、大转盘与附件上传接口。 */
interface ContentApiService {
    /**
     * FeedbackRepository and EnrollmentRepository build these bodies and ignore the returned data.
     */
    @POST("feedback/submit")
    suspend fun submitFeedback(@Body body: RequestBody): ResponseBody

    @POST("enrollment/submit")
    suspend fun submitEnrollment(@Body body: RequestBody): ResponseBody

    /**
     * SignRepository builds the bodies for the sign endpoints. Info, sign-in and VIP levels get an
     * empty body; calendar gets month, records get page and page_size, and make-up gets date.
     */
    @POST("sign/info")
    suspend fun getSignSummary(@Body body: RequestBody): ResponseBody

    @POST("sign/calendar")
    suspend fun getSignCalendar(@Body body: RequestBody): ResponseBody

    @POST("sign/records")
    suspend fun getSignRecords(@Body body: RequestBody): ResponseBody

    @POST("sign/sign_in")
    suspend fun signIn(@Body body: RequestBody): ResponseBody

    @POST("sign/makeup")
    suspend fun makeupSign(@Body body: RequestBody): ResponseBody

    @POST("sign/vip_level_list")
    suspend fun getVipLevelList(@Body body: RequestBody): ResponseBody

    /**
     * BigWheelRepository sends an empty body here, activity_id to draw, and page and page_size to
     * records.
     */
    @POST("big_wheel/activity")
    suspend fun getBigWheelActivity(@Body body: RequestBody): ResponseBody

    @POST("big_wheel/draw")
    suspend fun spinBigWheel(@Body body: RequestBody): ResponseBody

    @POST("big_wheel/records")
    suspend fun getBigWheelRecords(@Body body: RequestBody): ResponseBody

    /** 图片（仅真实图片）。 */
    @Multipart
    @POST("common/upload/image")
    suspend fun uploadImage(@Part file: MultipartBody.Part): ResponseBody

    /** 视频等其他附件。 */
    @Multipart
    @POST("common/upload/zip")
    suspend fun uploadZip(@Part file: MultipartBody.Part): ResponseBody
}
