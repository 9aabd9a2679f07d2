/*
 * Immutable state for the policy screen: one policy article, its category list with the selected
 * id, and the current page of the article list.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.ArticleCategory
import com.telrotro.shybase.model.ArticleItem
import com.telrotro.shybase.model.ArticleListResponse

data class PolicyUiState(
    val pageStatus: Int = 0,
    val policy: ArticleItem? = null,
    val categories: List<ArticleCategory> = emptyList(),
    val selectedCategoryId: Int = 0,
    val articles: ArticleListResponse? = null,
    val articlesPage: Int = 0,
    val articlesRawPageSize: Int = 0,
    val articlesBindSeq: Int = 0
)
