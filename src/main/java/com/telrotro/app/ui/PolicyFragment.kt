/*
 * Shows the policy tab either as a paged article list with a featured item and category tabs, or
 * as a single legacy policy view. Which one is decided once in initView, from a resource flag and
 * from whether the paging views exist in the layout. initData asks the view model to load. Each UI
 * state collected in initObserve then goes to bindHzState and bindHzArticles, or to
 * bindLegacyPolicy, according to hzReady. bindHzArticles remembers the last applied page and
 * category so that a re-emitted state is not appended twice. A featured item with a video cover
 * plays inline through PolicyVideoPlayerHost, and the lifecycle overrides attach, pause, hand off
 * and detach that player.
 */
package com.telrotro.app.ui

import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.PageRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.telrotro.app.R
import com.telrotro.app.databinding.FragmentPolicyBinding
import com.telrotro.app.databinding.ItemPolicyArticleBinding
import com.telrotro.app.utils.PolicyCoverMedia
import com.telrotro.app.vm.PolicyUiState
import com.telrotro.app.vm.PolicyViewModel
import com.telrotro.shybase.base.ShyBaseFragment
import com.telrotro.shybase.model.ArticleCategory
import com.telrotro.shybase.model.ArticleItem
import com.telrotro.shybase.uistate.PageStatusViews
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.uistate.evaluatePageApply
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.setHtmlOrPlainText
import com.telrotro.shybase.utils.visibleOrGone

import io.openim.android.ouicore.im.PolicyVideoPlayerHost
import io.openim.android.ouicore.utils.XLog

import kotlin.math.abs

/**
 * The state below is kept in plain fields. A new fragment instance starts them fresh, but they
 * survive view recreation unless onDestroyView clears them, as it does for the page and category.
 */
class PolicyFragment : ShyBaseFragment<PolicyViewModel, FragmentPolicyBinding>() {

    companion object {
        fun newInstance() = PolicyFragment()
        /**
         * Log tag for every logNewsRefresh call, which appends the refresh layout state, page
         * index, empty-view visibility and last applied page.
         */
        const val NEWS_REFRESH_LOG = "PolicyNewsRefresh"
    }

    /**
     * Read on first use, so resources must be available at that point; initView is its only
     * reader.
     */
    private val useHzDesign by lazy {
        resources.getBoolean(R.bool.feature_policy_hz_design)
    }

    /**
     * True only when the design flag is on and setupHzDesign found both paging views. Every later
     * choice between the paged and legacy paths reads this field, not the flag.
     */
    private var hzReady = false
    /**
     * Set when an article opens while its video session is active, so that pauseFeaturedVideo
     * skips the onPause pause; onResume clears it.
     */
    private var handingOffFeaturedVideo = false
    /**
     * Page number last appended to the list, with 0 meaning none. evaluatePageApply compares
     * against it so that a repeated state for the same page is not added again.
     */
    private var lastAppliedArticlesPage = 0
    /**
     * Category whose articles the list currently holds; when it changes, the list and paging are
     * cleared before the new page is applied.
     */
    private var lastAppliedCategoryId = 0

    override fun FragmentPolicyBinding.initView() {
        mainTabTitleBar.applyTitleBarBgHeightStatusBarPlusDp()
        mainTabTitleBar.tvTitleBarTitle.text = getString(R.string.policy_page_title)
        // In news-center mode the title bar becomes transparent with white text, and the title is
        // hidden when it resolves blank.
        if (resources.getBoolean(R.bool.feature_policy_news_center)) {
            mainTabTitleBar.root.setBackgroundColor(Color.TRANSPARENT)
            mainTabTitleBar.titleBarBg.setImageDrawable(null)
            mainTabTitleBar.tvTitleBarTitle.setTextColor(
                ContextCompat.getColor(requireContext(), io.openim.android.ouicore.R.color.color_FFFFFF)
            )
            if (mainTabTitleBar.tvTitleBarTitle.text.isNullOrBlank()) {
                mainTabTitleBar.tvTitleBarTitle.visibility = View.GONE
            }
        }
        // If a paging view is missing, hzReady stays false and the legacy single-policy path is
        // used.
        if (useHzDesign) {
            hzReady = setupHzDesign()
        }
    }

    override fun initData() {
        if (hzReady) {
            val state = viewModel.uiState.value
            // Skips the reload when the view model already holds a state with status 1 and
            // articles, as after the view is recreated while the view model is kept.
            if (state.pageStatus == 1 && state.articles != null) return
            viewModel.loadHzHome()
        } else {
            viewModel.fetchLatestPolicy()
        }
    }

    override fun initObserve() {
        // In paged mode bindHzState runs before bindHzArticles, so the empty-view visibility set
        // by bindHzArticles is the one that remains.
        viewLifecycleOwner.collectUiState(viewModel.uiState) { state ->
            if (hzReady) {
                bindHzState(
                    state.pageStatus,
                    state.policy,
                    state.categories,
                    state.selectedCategoryId
                )
                bindHzArticles(state)
            } else {
                PageStatusViews.bind(
                    state.pageStatus,
                    listOf(binding.scrollPolicy),
                    binding.tvEmpty
                )
                // Legacy content is bound only for status 1; for other statuses only
                // PageStatusViews toggles the views.
                if (state.pageStatus == 1) {
                    bindLegacyPolicy(state.policy)
                }
            }
        }
        if (hzReady) {
            // A failed load-more arrives as a separate event rather than through uiState, and it
            // only closes the footer as failed.
            viewModel.loadMoreFailed.observe(viewLifecycleOwner) {
                finishPolicyPage(false)
            }
        }
    }

    /**
     * Returns null when the fragment has no view or the layout lacks the id. The cast is
     * unchecked, so a wrong type parameter fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findOpt(id: Int): T? = view?.findViewById(id) as T?

    private fun setupHzDesign(): Boolean {
        // Both paging views are required; returning false here sends the fragment down the legacy
        // path.
        val pageRefresh = findOpt<PageRefreshLayout>(R.id.pagePolicyArticles) ?: return false
        val rv = findOpt<RecyclerView>(R.id.rvPolicyArticles) ?: return false

        rv.linear().setup {
            addType<ArticleItem>(R.layout.item_policy_article)
            onBind {
                val article = getModel<ArticleItem>()
                val itemBinding = getBinding<ItemPolicyArticleBinding>()
                itemBinding.tvTitle.text = article.title
                // Falls back to createdAt when publishTime is blank.
                itemBinding.tvDate.text =
                    article.publishTime.ifBlank { article.createdAt }
                // The summary view is optional in the item layout; when present, it is hidden for
                // articles whose content reduces to empty text.
                itemView.findViewById<TextView>(R.id.tvPolicyArticleSummary)?.let { tv ->
                    val plain = toPlainSummary(article.content)
                    tv.visibility = if (plain.isNotEmpty()) View.VISIBLE else View.GONE
                    tv.text = plain
                }
                // The trimmed URL decides both the cover visibility and the play button. An empty
                // URL clears the image so that a recycled row keeps no old cover.
                val coverUrl = article.coverImage.trim()
                val isVideo = PolicyCoverMedia.isVideoCover(coverUrl)
                itemBinding.flCover.visibleOrGone(coverUrl.isNotEmpty())
                if (coverUrl.isNotEmpty()) {
                    with(PolicyCoverMedia) { itemBinding.ivCover.bindPolicyCover(coverUrl) }
                } else {
                    itemBinding.ivCover.setImageDrawable(null)
                }
                itemBinding.ivCoverPlay.visibleOrGone(isVideo)
                // Listeners are set on every bind and capture this row's URL and article, so
                // recycled rows act on their current model.
                itemBinding.ivCoverPlay.click {
                    PolicyCoverMedia.openCoverPreview(requireContext(), coverUrl)
                }
                itemView.click { openArticle(article) }
                itemBinding.btnDetail.click { openArticle(article) }
            }
        }
        pageRefresh.setRv(rv)
        // Auto load-more stays off until bindHzArticles turns it on for a page that reports more
        // data.
        pageRefresh.setEnableAutoLoadMore(false)
        pageRefresh.setOnMultiListener(object : SimpleMultiListener() {
            override fun onStateChanged(
                refreshLayout: RefreshLayout,
                oldState: RefreshState,
                newState: RefreshState
            ) {
                logNewsRefresh("srl $oldState -> $newState")
            }
        })
        // Pull-to-refresh resets the applied page to 0 and the index to the start. This makes the
        // reloaded first page be applied instead of skipped as a duplicate.
        pageRefresh.onRefresh {
            logNewsRefresh("onRefresh callback, call refreshHzHome")
            lastAppliedArticlesPage = 0
            pageRefresh.index = PageRefreshLayout.startIndex
            pageRefresh.setNoMoreData(false)
            viewModel.refreshHzHome()
        }
        pageRefresh.onLoadMore {
            logNewsRefresh("onLoadMore callback index=${pageRefresh.index}, call loadArticles")
            // Passes the layout's current index, which the refresh layout advances as pages are
            // added.
            viewModel.loadArticles(pageRefresh.index)
        }
        if (resources.getBoolean(R.bool.feature_policy_news_center)) {
            // 空视图上的触摸转交给刷新布局，使空列表也能下拉刷新
            var downY = 0f
            var pullLogged = false
            // The 24-pixel move threshold only limits the log to once per gesture. Every event is
            // still forwarded, and the listener returns whatever the refresh layout's dispatch
            // returns.
            binding.tvEmpty.setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downY = event.rawY
                        pullLogged = false
                        logNewsRefresh("empty DOWN rawY=${event.rawY}")
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dy = event.rawY - downY
                        if (!pullLogged && abs(dy) > 24f) {
                            pullLogged = true
                            logNewsRefresh("empty MOVE dy=$dy (pull if dy>0)")
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        logNewsRefresh("empty UP/CANCEL action=${event.actionMasked}")
                    }
                }
                pageRefresh.dispatchTouchEvent(event)
            }
        }
        logNewsRefresh(
            "setupHzDesign ready newsCenter=${resources.getBoolean(R.bool.feature_policy_news_center)}"
        )
        // Reads the policy from the current state at tap time instead of capturing the bound item,
        // and does nothing when it is null.
        findOpt<View>(R.id.llPolicyFeatured)?.click {
            val policy = viewModel.uiState.value.policy
            if (policy != null) {
                openArticle(policy, fromFeatured = true)
            }
        }
        // Recruit and feedback each have a button and a row as entry points; whichever of them the
        // layout contains gets the listener.
        findOpt<View>(R.id.btnPolicyRecruit)?.click {
            startActivity(Intent(requireContext(), PolicyRecruitActivity::class.java))
        }
        findOpt<View>(R.id.btnPolicyFeedback)?.click {
            startActivity(Intent(requireContext(), PolicyFeedbackActivity::class.java))
        }
        findOpt<View>(R.id.llPolicyRecruit)?.click {
            startActivity(Intent(requireContext(), PolicyRecruitActivity::class.java))
        }
        findOpt<View>(R.id.llPolicyFeedback)?.click {
            startActivity(Intent(requireContext(), PolicyFeedbackActivity::class.java))
        }
        return true
    }

    /**
     * In news-center mode the paging layout is forced visible and the scroll view hidden,
     * bypassing PageStatusViews, and any status other than 1 hides tvEmpty. Otherwise
     * PageStatusViews toggles the paging layout (when found), the scroll view and the empty view
     * by status. In both modes the featured item and categories are bound only for status 1.
     */
    private fun bindHzState(
        status: Int,
        policy: ArticleItem?,
        categories: List<ArticleCategory>,
        selectedCategoryId: Int
    ) {
        val pageRefresh = findOpt<PageRefreshLayout>(R.id.pagePolicyArticles)
        if (resources.getBoolean(R.bool.feature_policy_news_center)) {
            pageRefresh?.visibility = View.VISIBLE
            binding.scrollPolicy.visibility = View.GONE
            when (status) {
                1 -> {
                    bindFeatured(policy)
                    bindCategories(categories, selectedCategoryId)
                }
                else -> binding.tvEmpty.visibility = View.GONE
            }
            return
        }
        PageStatusViews.bind(
            status,
            listOfNotNull(pageRefresh, binding.scrollPolicy),
            binding.tvEmpty
        )
        when (status) {
            1 -> {
                bindFeatured(policy)
                bindCategories(categories, selectedCategoryId)
            }
            else -> Unit
        }
    }

    /**
     * A missing item, or one with no cover, content or title, hides the block and lets
     * clearFeaturedVideoIfOwned drop the player.
     */
    private fun bindFeatured(item: ArticleItem?) {
        val root = findOpt<View>(R.id.llPolicyFeatured) ?: return
        if (item == null || !hasDisplayContent(item)) {
            root.visibility = View.GONE
            clearFeaturedVideoIfOwned()
            return
        }
        root.visibility = View.VISIBLE
        val ivCover = findOpt<ImageView>(R.id.ivFeaturedCover)
        val ivPlay = findOpt<ImageView>(R.id.ivFeaturedPlay)
        val tvTitle = findOpt<TextView>(R.id.tvFeaturedTitle)
        val tvDesc = findOpt<TextView>(R.id.tvFeaturedDesc)
        val coverUrl = item.coverImage.trim()
        val isVideo = PolicyCoverMedia.isVideoCover(coverUrl)
        // A video cover is not drawn as an image. The cover view is hidden, the play icon is
        // hidden in every case, and playback goes to the inline container instead.
        ivCover?.visibleOrGone(coverUrl.isNotEmpty() && !isVideo)
        ivPlay?.visibleOrGone(false)
        // A video URL matches neither branch, so the hidden image view keeps whatever drawable it
        // had.
        when {
            coverUrl.isNotEmpty() && !isVideo ->
                ivCover?.let { with(PolicyCoverMedia) { it.bindPolicyCover(coverUrl) } }
            coverUrl.isEmpty() -> ivCover?.setImageDrawable(null)
        }
        // A non-video or empty cover detaches the player, which may also release it.
        if (isVideo) {
            setupFeaturedVideo(coverUrl)
        } else {
            clearFeaturedVideoIfOwned()
        }
        tvTitle?.text = item.title
        tvDesc?.text = toPlainSummary(item.content)
    }

    private fun featuredContainer(): ViewGroup? =
        findOpt(R.id.videoFeatured)

    /**
     * ensure is told whether the fragment is resumed, and resume is called only when it is, so
     * binding while paused does not start playback.
     */
    private fun setupFeaturedVideo(url: String) {
        val container = featuredContainer() ?: return
        container.visibility = View.VISIBLE
        PolicyVideoPlayerHost.ensure(url, isResumed)
        PolicyVideoPlayerHost.attachTo(container)
        PolicyVideoPlayerHost.enableLandscapeFullscreen(requireActivity())
        if (isResumed) {
            PolicyVideoPlayerHost.resume()
        }
    }

    /**
     * Pauses only when the host is attached to this fragment's container, and never during a
     * handoff to an opened article.
     */
    private fun pauseFeaturedVideo() {
        if (handingOffFeaturedVideo) return
        val container = featuredContainer() ?: return
        if (!PolicyVideoPlayerHost.isAttachedTo(container)) return
        PolicyVideoPlayerHost.pause()
    }

    /**
     * Acts only when the opened article has a video cover with an active session for that exact
     * URL. For any other article the flag stays false and onPause pauses as usual.
     */
    private fun handoffFeaturedVideo(item: ArticleItem) {
        val coverUrl = item.coverImage.trim()
        if (!PolicyCoverMedia.isVideoCover(coverUrl)) return
        if (!PolicyVideoPlayerHost.hasActiveSession(coverUrl)) return
        handingOffFeaturedVideo = true
        PolicyVideoPlayerHost.pause()
    }

    /**
     * Always hides and detaches the container, but releases the player only when the current
     * policy has no video cover and the host still reports a URL. If the policy's cover is an
     * image, or the policy is null, the session is released. If the cover is a video, the session
     * is kept so that onResume can reattach it.
     */
    private fun clearFeaturedVideoIfOwned() {
        featuredContainer()?.let {
            it.visibility = View.GONE
            PolicyVideoPlayerHost.detachFrom(it)
        }
        val coverUrl = viewModel.uiState.value.policy?.coverImage?.trim()
        if ((coverUrl == null || !PolicyCoverMedia.isVideoCover(coverUrl)) &&
            PolicyVideoPlayerHost.currentUrl() != null
        ) {
            PolicyVideoPlayerHost.release()
        }
    }

    /**
     * Clears the handoff flag. For a policy with a video cover, it reattaches and resumes the
     * active session for that URL, or starts a new one through setupFeaturedVideo when none is
     * active. Non-video policies and layouts without the container return early.
     */
    override fun onResume() {
        super.onResume()
        handingOffFeaturedVideo = false
        val coverUrl = viewModel.uiState.value.policy?.coverImage?.trim().orEmpty()
        if (!PolicyCoverMedia.isVideoCover(coverUrl)) return
        val container = featuredContainer() ?: return
        container.visibility = View.VISIBLE
        val keepPlaying = PolicyVideoPlayerHost.hasActiveSession(coverUrl)
        if (keepPlaying) {
            PolicyVideoPlayerHost.attachTo(container)
            PolicyVideoPlayerHost.enableLandscapeFullscreen(requireActivity())
            PolicyVideoPlayerHost.resume()
        } else {
            setupFeaturedVideo(coverUrl)
        }
    }

    /**
     * Runs before super so that the player is paused and any running refresh or load is closed
     * while the view still exists.
     */
    override fun onPause() {
        pauseFeaturedVideo()
        finishPolicyPageIfBusy()
        super.onPause()
    }

    override fun onBack() {
        // When the player was fullscreen, back only leaves fullscreen and is consumed.
        if (PolicyVideoPlayerHost.exitFullscreen(requireActivity())) return
        super.onBack()
    }

    override fun onDestroyView() {
        finishPolicyPageIfBusy()
        // Only detaches the player here; releasing it is left to clearFeaturedVideoIfOwned.
        featuredContainer()?.let(PolicyVideoPlayerHost::detachFrom)
        // A recreated view starts with an empty list, so the view model's page is applied again.
        lastAppliedArticlesPage = 0
        lastAppliedCategoryId = 0
        super.onDestroyView()
    }

    /**
     * With moreData null, the success flag is passed through. With moreData given, the finish is
     * always successful and moreData decides whether the footer allows further loads.
     */
    private fun finishPolicyPage(success: Boolean, moreData: Boolean? = null) {
        val pageRefresh = view?.findViewById<PageRefreshLayout>(R.id.pagePolicyArticles) ?: return
        if (moreData == null) {
            pageRefresh.finish(success)
        } else {
            pageRefresh.finish(true, moreData)
        }
    }

    /**
     * Forces a successful finish when the layout is mid refresh or mid load, so the header or
     * footer is not left running after pause or view destruction.
     */
    private fun finishPolicyPageIfBusy() {
        val pageRefresh = findOpt<PageRefreshLayout>(R.id.pagePolicyArticles) ?: return
        if (pageRefresh.state != RefreshState.None &&
            pageRefresh.state != RefreshState.RefreshFinish &&
            pageRefresh.state != RefreshState.LoadFinish
        ) {
            pageRefresh.finish(true)
        }
    }

    /**
     * An empty list hides the tab row and leaves any old tabs in place.
     */
    private fun bindCategories(categories: List<ArticleCategory>, selectedCategoryId: Int) {
        val container = findOpt<LinearLayout>(R.id.llPolicyCategories) ?: return
        container.visibility = if (categories.isEmpty()) View.GONE else View.VISIBLE
        if (categories.isEmpty()) return
        // Tabs are rebuilt only when the categories' ids or names change. Otherwise the existing
        // views and their tags are kept and only selection styling is updated.
        val shownTabs = (0 until container.childCount).map { i ->
            (container.getChildAt(i) as? TextView)?.let { it.tag to it.text.toString() }
        }
        // Tags hold the Int id, so the lists match only when ids and names line up in the same
        // order; a non-TextView child maps to null and forces a rebuild. For example, shown
        // [(1,A),(2,B)] against new [(1,A),(2,C)] rebuilds every tab.
        if (shownTabs != categories.map { it.id to it.name }) {
            container.removeAllViews()
            categories.forEach { category ->
                val tv = TextView(requireContext()).apply {
                    // Equal weights split the row evenly. At density 2.75 the 29 dp height becomes
                    // 79 px, because dp truncates 79.75.
                    layoutParams = LinearLayout.LayoutParams(0, dp(29), 1f).apply {
                        marginStart = dp(4)
                        marginEnd = dp(4)
                    }
                    gravity = Gravity.CENTER
                    textSize = 14f
                    text = category.name
                    tag = category.id
                    // A tap only reports the id to the view model; restyling waits for the next
                    // state.
                    click { viewModel.selectCategory(category.id) }
                }
                container.addView(tv)
            }
        }
        // Runs on every state, whether or not the tabs were rebuilt. A tab is selected when its
        // tag equals selectedCategoryId; otherwise its background is cleared.
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as? TextView)?.let { tv ->
                val selected = tv.tag == selectedCategoryId
                tv.setBackgroundResource(
                    if (selected) R.drawable.bg_policy_category_selected else 0
                )
                tv.setTextColor(if (selected) Color.parseColor("#B20000") else Color.WHITE)
                tv.paint.isFakeBoldText = true
            }
        }
    }

    /**
     * A non-positive articlesPage keeps the current list while a category load is pending, and
     * null articles close the page as failed. A category change clears the list, index and no-more
     * flag first. evaluatePageApply then decides whether this page is new, an empty first page
     * shows the empty view, and any other page is appended with a computed more-data flag.
     */
    private fun bindHzArticles(state: PolicyUiState) {
        val pageRefresh = view?.findViewById<PageRefreshLayout>(R.id.pagePolicyArticles) ?: return
        val rv = view?.findViewById<RecyclerView>(R.id.rvPolicyArticles) ?: return
        if (state.articlesPage <= 0) {
            logNewsRefresh("bindHzArticles pending category load, keep current list")
            return
        }
        val data = state.articles
        if (data == null) {
            logNewsRefresh("bindHzArticles articles=null, finish fail seq=${state.articlesBindSeq}")
            finishPolicyPage(false)
            bindNewsCenterEmpty(true)
            return
        }
        // lastAppliedCategoryId starts at 0, so the first state with a non-zero category also goes
        // through this reset.
        if (state.selectedCategoryId != lastAppliedCategoryId) {
            lastAppliedCategoryId = state.selectedCategoryId
            lastAppliedArticlesPage = 0
            pageRefresh.index = PageRefreshLayout.startIndex
            pageRefresh.setNoMoreData(false)
            rv.bindingAdapter.models = emptyList<ArticleItem>()
        }
        val pageApply = evaluatePageApply(lastAppliedArticlesPage, state.articlesPage)
        // A skipped page still closes the header or footer and updates the empty view, so a
        // repeated state does not leave a spinner running.
        if (!pageApply.shouldApply) {
            logNewsRefresh(
                "bindHzArticles skip duplicate page=${state.articlesPage} " +
                    "lastApplied=$lastAppliedArticlesPage size=${data.list.size}"
            )
            finishPolicyPage(true)
            bindNewsCenterEmpty(data.list.isEmpty() && state.articlesPage <= 1)
            return
        }
        lastAppliedArticlesPage = pageApply.nextAppliedPage
        // Only page 1 or lower counts as empty; an empty later page falls through and is appended
        // with no rows.
        if (data.list.isEmpty() && state.articlesPage <= 1) {
            logNewsRefresh(
                "bindHzArticles empty first page, finish without addData seq=${state.articlesBindSeq}"
            )
            rv.bindingAdapter.models = emptyList<ArticleItem>()
            pageRefresh.index = PageRefreshLayout.startIndex
            pageRefresh.setNoMoreData(false)
            finishPolicyPage(true, moreData = false)
            bindNewsCenterEmpty(true)
            return
        }
        // With a known total, more data remains while page times PAGE_SIZE is below it. For a page
        // size of 10 and a total of 25, page 2 gives 20 and more remains, while page 3 gives 30
        // and loading stops. Without a total, a full raw page is taken to mean another may follow.
        val moreData = when {
            data.total > 0 -> state.articlesPage * PolicyViewModel.PAGE_SIZE < data.total
            else -> state.articlesRawPageSize >= PolicyViewModel.PAGE_SIZE
        }
        // The empty-check lambda always returns false, so the layout never shows its own empty
        // state; bindNewsCenterEmpty handles emptiness instead.
        pageRefresh.addData(
            data.list,
            rv.bindingAdapter,
            { false },
            { moreData }
        )
        // Auto load-more is enabled only while more data is expected.
        pageRefresh.setEnableAutoLoadMore(moreData)
        bindNewsCenterEmpty(false)
    }

    /**
     * 无数据时显示 tvEmpty，并始终允许下拉刷新与越界拖动；仅有数据时允许加载更多。
     */
    private fun bindNewsCenterEmpty(isEmpty: Boolean) {
        // Outside news-center mode this does nothing, and tvEmpty is then driven by
        // PageStatusViews alone.
        if (!resources.getBoolean(R.bool.feature_policy_news_center)) return
        binding.tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        findOpt<PageRefreshLayout>(R.id.pagePolicyArticles)?.apply {
            setEnableRefresh(true)
            setEnableOverScrollDrag(true)
            setEnableLoadMore(!isEmpty)
            // A new boundary decider is installed on each call and captures isEmpty. Refresh is
            // always allowed, while load-more needs data and the default check.
            setScrollBoundaryDecider(object : SimpleBoundaryDecider() {
                override fun canRefresh(content: View): Boolean = true
                override fun canLoadMore(content: View): Boolean =
                    !isEmpty && super.canLoadMore(content)
            })
        }
        logNewsRefresh("bindNewsCenterEmpty empty=$isEmpty")
    }

    private fun logNewsRefresh(message: String) {
        val pageRefresh = findOpt<PageRefreshLayout>(R.id.pagePolicyArticles)
        val srl = pageRefresh?.state
        val index = pageRefresh?.index
        // runCatching keeps logging from throwing when the binding is unavailable and reports
        // false instead.
        val emptyVisible = runCatching { binding.tvEmpty.visibility == View.VISIBLE }
            .getOrDefault(false)
        XLog.i(
            NEWS_REFRESH_LOG,
            "$message | srl=$srl index=$index emptyVisible=$emptyVisible " +
                "lastApplied=$lastAppliedArticlesPage"
        )
    }

    /**
     * Used only in legacy mode and returns if the layout lacks either view. A policy with nothing
     * to show hides both views.
     */
    private fun bindLegacyPolicy(item: ArticleItem?) {
        val ivCover = findOpt<ImageView>(R.id.ivCover) ?: return
        val tvContent = findOpt<TextView>(R.id.tvContent) ?: return
        if (item == null || !hasDisplayContent(item)) {
            ivCover.visibleOrGone(false)
            tvContent.visibleOrGone(false)
            return
        }
        val coverUrl = item.coverImage.trim()
        ivCover.visibleOrGone(coverUrl.isNotEmpty())
        if (coverUrl.isNotEmpty()) {
            // Video covers open a preview on tap. Image covers lose their listener and
            // clickability, so a rebind from video to image keeps no old click.
            with(PolicyCoverMedia) { ivCover.bindPolicyCover(coverUrl, false) }
            if (PolicyCoverMedia.isVideoCover(coverUrl)) {
                ivCover.click { PolicyCoverMedia.openCoverPreview(requireContext(), coverUrl) }
            } else {
                ivCover.setOnClickListener(null)
                ivCover.isClickable = false
            }
        }
        // Content falls back to the title when blank, and setHtmlOrPlainText sets the result as
        // HTML or plain text.
        val body = item.content.ifBlank { item.title }.trim()
        tvContent.visibleOrGone(body.isNotEmpty())
        if (body.isNotEmpty()) {
            tvContent.setHtmlOrPlainText(body)
        }
    }

    /**
     * Hands off any playing featured video before leaving. The title comes from the first rule
     * that applies: news-center mode, then the featured entry, then the item's own category name,
     * then the selected category's name, with null passed on when neither category is found.
     */
    private fun openArticle(item: ArticleItem, fromFeatured: Boolean = false) {
        handoffFeaturedVideo(item)
        val title = when {
            resources.getBoolean(R.bool.feature_policy_news_center) ->
                R.string.policy_article_detail_title_news
            fromFeatured -> R.string.policy_article_detail_title_policy
            else -> {
                val state = viewModel.uiState.value
                val categoryName = state.categories
                    .firstOrNull { it.id == item.categoryId }?.name
                    ?: state.categories.firstOrNull { it.id == state.selectedCategoryId }?.name
                PolicyArticleDetailActivity.pageTitleResForCategory(categoryName)
            }
        }
        PolicyArticleDetailActivity.start(requireContext(), item, title)
    }

    /**
     * Whitespace-only fields count as empty.
     */
    private fun hasDisplayContent(item: ArticleItem): Boolean =
        item.coverImage.isNotBlank() || item.content.isNotBlank() || item.title.isNotBlank()

    /**
     * Blank input returns empty text without parsing. Otherwise line breaks become spaces and
     * whitespace runs collapse, so "<p>Rule</p><p>Two</p>" becomes "Rule Two".
     */
    private fun toPlainSummary(html: String): String {
        if (html.isBlank()) return ""
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            .toString()
            .replace('\n', ' ')
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    /**
     * Truncates toward zero, so fractional pixels are dropped.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
