package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 文章（政策 / 新闻）：content 为 HTML，封面可为图片或视频地址。 */
@Serializable
data class ArticleItem(
    val id: Int = 0,
    val title: String = "",
    @SerialName("cover_image") val coverImage: String = "",
    val content: String = "",
    @SerialName("publish_time") val publishTime: String = "",
    @SerialName("created_at") val createdAt: String = "",
    @SerialName("category_id") val categoryId: Int = 0,
)

/** 文章分类。 */
@Serializable
data class ArticleCategory(
    val id: Int = 0,
    val name: String = "",
)

/** 文章分页：本页列表与符合条件的总数。 */
@Serializable
data class ArticleListResponse(
    val list: List<ArticleItem> = emptyList(),
    val total: Int = 0,
)
