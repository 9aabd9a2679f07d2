/*
 * Keeps the policy home screen in one StateFlow and fills it from HomeRepository with the latest
 * policy, the article categories and one page of articles for the selected category. loadHzHome
 * does a full first load, or hands off to refreshHzHome once a page of articles is shown.
 * refreshHzHome fetches everything again but keeps old data when parts fail, and selectCategory
 * and loadArticles page through a single category. pageStatus is set to 0 while loading, 1 after
 * success, 2 when the latest policy is null and 3 on a load error. Every write of the article list
 * increments articlesBindSeq, so observers can tell a new emission apart from an identical list.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.ArticleCategory
import com.telrotro.shybase.model.ArticleListResponse
import com.telrotro.shybase.repository.HomeRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent
import io.openim.android.ouicore.utils.XLog
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 政策首页数据：最新政策、文章分类及当前分类的文章列表
 */
class PolicyViewModel : BaseViewModel() {

    /**
     * All changes go through update with a copy, so concurrent coroutines each apply their change
     * to the latest state rather than to a stale snapshot.
     */
    private val _uiState = MutableStateFlow(PolicyUiState())
    val uiState: StateFlow<PolicyUiState> = _uiState.asStateFlow()

    /** 加载更多失败或当前无可用分类时通知 */
    val loadMoreFailed = SingleLiveEvent<Unit>()

    /** 仅刷新最新政策 */
    fun fetchLatestPolicy() {
        // On failure the previous policy is kept and only pageStatus becomes 3.
        launch(
            showLoading = false,
            onError = {
                _uiState.update { it.copy(pageStatus = 3) }
            }
        ) {
            _uiState.update { it.copy(pageStatus = 0) }
            val policy = HomeRepository.getLatestPolicy()
            // A null policy gives status 2; any other policy gives status 1.
            _uiState.update {
                it.copy(
                    policy = policy,
                    pageStatus = if (policy == null) 2 else 1
                )
            }
        }
    }

    /** 已加载过则走 [refreshHzHome]，否则全量加载 */
    fun loadHzHome() {
        // A full load runs on first entry, after an error (status 3), while loading (status 0), or
        // after fetchLatestPolicy left status 2.
        if (_uiState.value.pageStatus == 1 && _uiState.value.articles != null) {
            refreshHzHome()
            return
        }

        launch(
            showLoading = false,
            onError = {
                _uiState.update {
                    // The list is cleared and the sequence is bumped, so the UI rebinds to an
                    // empty list.
                    it.copy(
                        pageStatus = 3,
                        articles = null,
                        articlesBindSeq = it.articlesBindSeq + 1
                    )
                }
            }
        ) {
            _uiState.update { it.copy(pageStatus = 0) }
            // Both async calls are children of this scope. Policy errors become null through
            // runCatching, but an error from the categories call fails the scope, cancels the
            // policy request and reaches onError.
            coroutineScope {
                val policyDeferred = async {
                    runCatching { HomeRepository.getLatestPolicy() }.getOrNull()
                }
                val categoriesDeferred = async { HomeRepository.getArticleCategories() }

                val policy = policyDeferred.await()
                val categories = categoriesDeferred.await()
                // With category ids [5, 7], a current id of 7 stays 7, a current id of 9 becomes
                // 5, and an empty list gives 0.
                val categoryId = resolveSelectedCategoryId(
                    categories,
                    _uiState.value.selectedCategoryId
                )
                val articles = loadFirstPageArticles(categoryId)

                _uiState.update {
                    // The page counter resets to 1 because only the first page is loaded here.
                    it.copy(
                        pageStatus = 1,
                        policy = policy,
                        categories = categories,
                        selectedCategoryId = categoryId,
                        articles = articles,
                        articlesPage = 1,
                        articlesRawPageSize = articles.list.size,
                        articlesBindSeq = it.articlesBindSeq + 1
                    )
                }
            }
        }
    }

    /** 最新政策 + 分类 + 当前分类文章列表第一页 */
    fun refreshHzHome() {
        XLog.i(NEWS_REFRESH_LOG, "VM refreshHzHome enter selectedCategoryId=${_uiState.value.selectedCategoryId}")
        // On failure the current articles are kept, or an empty response is used if there were
        // none. pageStatus and policy are left as they were.
        launch(
            showLoading = false,
            onError = { throwable ->
                XLog.e(NEWS_REFRESH_LOG, "VM refreshHzHome error: ${throwable.message}")
                _uiState.update {
                    it.copy(
                        articles = it.articles ?: ArticleListResponse(),
                        articlesPage = 1,
                        articlesRawPageSize = it.articles?.list?.size ?: 0,
                        articlesBindSeq = it.articlesBindSeq + 1
                    )
                }
            }
        ) {
            coroutineScope {
                val policyDeferred = async {
                    runCatching { HomeRepository.getLatestPolicy() }.getOrNull()
                }
                // If the categories call fails, the cached categories are used, so a refresh only
                // reaches onError when the article request throws.
                val categoriesDeferred = async {
                    runCatching { HomeRepository.getArticleCategories() }
                        .getOrElse { _uiState.value.categories }
                }

                val policy = policyDeferred.await()
                val categories = categoriesDeferred.await()
                val categoryId = resolveSelectedCategoryId(
                    categories,
                    _uiState.value.selectedCategoryId
                )
                XLog.i(
                    NEWS_REFRESH_LOG,
                    "VM refreshHzHome categories=${categories.size} selectedId=$categoryId, request article list"
                )
                val articles = loadFirstPageArticles(categoryId)
                XLog.i(
                    NEWS_REFRESH_LOG,
                    "VM refreshHzHome articles size=${articles.list.size} total=${articles.total}"
                )

                _uiState.update {
                    // A failed policy fetch returns null here, and the previously shown policy is
                    // kept.
                    it.copy(
                        pageStatus = 1,
                        policy = policy ?: it.policy,
                        categories = categories,
                        selectedCategoryId = categoryId,
                        articles = articles,
                        articlesPage = 1,
                        articlesRawPageSize = articles.list.size,
                        articlesBindSeq = it.articlesBindSeq + 1
                    )
                }
            }
        }
    }

    /**
     * A category id of 0, which comes from an empty category list, is sent as null rather than as
     * 0.
     */
    private suspend fun loadFirstPageArticles(categoryId: Int): ArticleListResponse {
        XLog.i(NEWS_REFRESH_LOG, "VM getArticleList page=1 categoryId=$categoryId")
        return HomeRepository.getArticleList(
            page = 1,
            pageSize = PAGE_SIZE,
            categoryId = categoryId.takeIf { it > 0 }
        )
    }

    /** 切换分类，并拉取该分类列表第 1 页 */
    fun selectCategory(categoryId: Int) {
        // Non-positive ids and the already selected id are ignored, so a repeated tap does not
        // reload.
        if (categoryId <= 0 || categoryId == _uiState.value.selectedCategoryId) return
        // articlesPage stays 0 until page 1 arrives or fails.
        _uiState.update { it.copy(selectedCategoryId = categoryId, articlesPage = 0) }
        loadArticles(page = 1)
    }

    /** 按当前选中的分类拉取分页列表 */
    fun loadArticles(page: Int) {
        val categoryId = _uiState.value.selectedCategoryId
        // A non-positive id means no category was resolved, so no request is made and
        // loadMoreFailed fires instead.
        if (categoryId <= 0) {
            XLog.w(NEWS_REFRESH_LOG, "VM loadArticles skip: categoryId=$categoryId page=$page")
            loadMoreFailed.value = Unit
            return
        }
        XLog.i(NEWS_REFRESH_LOG, "VM loadArticles page=$page categoryId=$categoryId")
        launch(
            showLoading = false,
            onError = {
                if (page <= 1) {
                    _uiState.update {
                        it.copy(
                            articles = ArticleListResponse(),
                            articlesPage = 1,
                            articlesBindSeq = it.articlesBindSeq + 1
                        )
                    }
                } else {
                    loadMoreFailed.value = Unit
                }
            }
        ) {
            val articles = HomeRepository.getArticleList(
                page = page,
                pageSize = PAGE_SIZE,
                categoryId = categoryId
            )
            // The fetched page replaces the stored list rather than being appended to it.
            // articlesPage records which page is held, and articlesRawPageSize records its item
            // count.
            _uiState.update {
                it.copy(
                    pageStatus = 1,
                    articles = articles,
                    articlesPage = page,
                    articlesRawPageSize = articles.list.size,
                    articlesBindSeq = it.articlesBindSeq + 1
                )
            }
        }
    }

    /**
     * Falls back to the first category when the current id is no longer present, and to 0 when
     * there are no categories.
     */
    private fun resolveSelectedCategoryId(
        categories: List<ArticleCategory>,
        currentId: Int
    ): Int = when {
        categories.isEmpty() -> 0
        categories.any { it.id == currentId } -> currentId
        else -> categories.first().id
    }

    companion object {
        /**
         * Each request asks for 10 articles.
         */
        const val PAGE_SIZE = 10

        private const val NEWS_REFRESH_LOG = "PolicyNewsRefresh"
    }
}
