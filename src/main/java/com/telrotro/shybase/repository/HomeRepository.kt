/*
 * Wraps the home-page endpoints of HomeApiService and turns null payloads into empty values, so
 * callers always get a list or a response object. Each call builds the service anew through the
 * api getter.
 */
package com.telrotro.shybase.repository

import com.telrotro.shybase.model.ArticleCategory
import com.telrotro.shybase.model.ArticleItem
import com.telrotro.shybase.model.ArticleListResponse
import com.telrotro.shybase.net.api.HomeApiService
import com.telrotro.shybase.net.api.getArticleCategoryListData
import com.telrotro.shybase.net.api.getArticleListData
import com.telrotro.shybase.net.api.getLatestPolicyOrNull
import com.telrotro.shybase.net.classic.ImHttp

/** 首页：最新政策、文章分类与文章分页。 */
object HomeRepository {

    private val api get() = ImHttp.createService(HomeApiService::class.java)

    /** 最新政策；没有政策时为 null。 */
    suspend fun getLatestPolicy(): ArticleItem? = api.getLatestPolicyOrNull()

    /**
     * A null list from the server becomes an empty list, so an empty category bar needs no null
     * check.
     */
    suspend fun getArticleCategories(): List<ArticleCategory> =
        api.getArticleCategoryListData<List<ArticleCategory>?>().orEmpty()

    /** [categoryId] 为空时不按分类过滤。 */
    suspend fun getArticleList(page: Int, pageSize: Int, categoryId: Int?): ArticleListResponse =
        api.getArticleListData<ArticleListResponse?>(page, pageSize, categoryId) ?: ArticleListResponse()
}
