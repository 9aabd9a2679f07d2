/*
 * Retrofit declarations for the home screen. Each returns the unread ResponseBody, which the
 * caller must parse and close, as requireSuccessFromEnvelope does.
 */
package com.telrotro.shybase.net.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/** 首页接口：最新通知、最新政策、文章分类与文章分页（JSON body，返回原始 envelope）。 */
interface HomeApiService {
    @POST("notification/latest")
    suspend fun getLatestNotification(@Body body: RequestBody): ResponseBody

    @POST("article/latest_policy")
    suspend fun getLatestPolicy(@Body body: RequestBody): ResponseBody

    @POST("article/category_list")
    suspend fun getArticleCategoryList(@Body body: RequestBody): ResponseBody

    /**
     * The data matches ArticleListResponse: one page of articles and a total.
     */
    @POST("article/list")
    suspend fun getArticleList(@Body body: RequestBody): ResponseBody
}
