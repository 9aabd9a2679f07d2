/*
 * Stand-in for BRV (com.drake.brv) PageRefreshLayout: a SmartRefreshLayout (served, 3.0.0-alpha)
 * that pages a BindingAdapter list. It keeps the page index, runs the onRefresh/onLoadMore
 * blocks, adds each page with addData, finishes the indicators and shows an empty view. Load-more
 * runs through the served classic footer, which holds the load until it is finished.
 * Only the members this app calls. The real library is not served here.
 */
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshComponent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.telrotro.app.R

open class PageRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SmartRefreshLayout(context, attrs) {

    /** The page that the next onRefresh/onLoadMore block loads. */
    var index = startIndex

    private var recyclerView: RecyclerView? = null
    private var contentFrame: FrameLayout? = null
    private var emptyView: View? = null
    private var refreshBlock: (PageRefreshLayout.() -> Unit)? = null
    private var loadMoreBlock: (PageRefreshLayout.() -> Unit)? = null
    private var emptyBlock: (View.(Any?) -> Unit)? = null

    init {
        setRefreshFooter(ClassicsFooter(context))
        setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                index = startIndex
                refreshBlock?.invoke(this@PageRefreshLayout)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Without its own block, load-more runs the refresh block with the next index.
                (loadMoreBlock ?: refreshBlock)?.invoke(this@PageRefreshLayout)
            }
        })
    }

    override fun onFinishInflate() {
        // The content view is wrapped in a frame that can also hold the empty view.
        val content = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !is RefreshComponent }
        if (content != null) {
            val position = indexOfChild(content)
            val params = content.layoutParams
            removeViewAt(position)
            val frame = FrameLayout(context)
            frame.addView(content, FrameLayout.LayoutParams(MATCH, MATCH))
            addView(frame, position, params)
            contentFrame = frame
            if (recyclerView == null) recyclerView = findRecyclerView(content)
        }
        super.onFinishInflate()
    }

    private fun findRecyclerView(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findRecyclerView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /** The list whose BindingAdapter addData fills when no adapter is passed. */
    fun setRv(rv: RecyclerView?) {
        recyclerView = rv
    }

    fun onRefresh(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        refreshBlock = block
        return this
    }

    fun onLoadMore(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        loadMoreBlock = block
        return this
    }

    /** Runs [block] on the empty view each time it is shown. */
    fun onEmpty(block: View.(Any?) -> Unit): PageRefreshLayout {
        emptyBlock = block
        return this
    }

    /** Reloads from the first page without the pull animation. */
    fun refresh() {
        index = startIndex
        refreshBlock?.invoke(this)
    }

    /**
     * Adds one page: the first page replaces the list, later pages are appended. Then the index
     * moves on, the empty view is shown when [isEmpty] says so (by default when the list has no
     * rows), and the indicators finish with [hasMore] deciding whether more pages follow.
     */
    fun addData(
        data: List<Any?>?,
        adapter: BindingAdapter? = null,
        isEmpty: (() -> Boolean)? = null,
        hasMore: BindingAdapter.(List<Any?>?) -> Boolean = { true },
    ) {
        val target = adapter ?: recyclerView?.bindingAdapter
            ?: throw IllegalStateException("PageRefreshLayout has no RecyclerView with a BindingAdapter")
        if (index == startIndex) target.setModels(data) else target.addModels(data)
        index++
        val empty = isEmpty?.invoke() ?: target.models.isNullOrEmpty()
        if (empty) showEmpty() else showContent()
        finish(true, target.hasMore(data))
    }

    /** Finishes the running refresh or load-more; on success [hasMore] false marks the end of the list. */
    fun finish(success: Boolean = true, hasMore: Boolean = true) {
        val current = state
        when {
            current.isHeader && current.isOpening ->
                if (success) finishRefresh(0, true, !hasMore) else finishRefresh(false)
            current.isFooter && current.isOpening ->
                if (success) finishLoadMore(0, true, !hasMore) else finishLoadMore(false)
            success -> setNoMoreData(!hasMore)
        }
    }

    /**
     * The empty state here is a bare centred TextView added to the wrapping frame, while BRV's
     * PageRefreshLayout shows it through a StateLayout with the configured empty layout.
     */
    private fun showEmpty() {
        val frame = contentFrame ?: return
        val view = emptyView ?: TextView(context).apply {
            id = R.id.tvContent
            gravity = Gravity.CENTER
            frame.addView(this, FrameLayout.LayoutParams(MATCH, MATCH))
        }.also { emptyView = it }
        for (i in 0 until frame.childCount) {
            val child = frame.getChildAt(i)
            child.visibility = if (child === view) View.VISIBLE else View.GONE
        }
        emptyBlock?.invoke(view, null)
    }

    private fun showContent() {
        val frame = contentFrame ?: return
        for (i in 0 until frame.childCount) {
            val child = frame.getChildAt(i)
            child.visibility = if (child === emptyView) View.GONE else View.VISIBLE
        }
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT

        /** The first page's index. */
        var startIndex = 1
    }
}
