/*
 * Maps a page status number to the visibility of the content, empty and error views in one call.
 */
package com.telrotro.shybase.uistate

import android.view.View

/**
 * Shows the views of a page status: 0 loading, 1 content, 2 empty, 3 failed. Loading shows none of
 * them. Without its own error view, a failure shows the empty view. Null views are skipped.
 */
object PageStatusViews {
    private const val LOADING = 0
    private const val CONTENT = 1
    private const val EMPTY = 2
    private const val ERROR = 3

    fun bind(status: Int, contentViews: List<View>, emptyView: View?, errorView: View? = null) {
        val failureView = errorView ?: emptyView
        // Any status other than 1 hides the content, so an unknown status looks like loading.
        contentViews.forEach { it.visibility = visibleIf(status == CONTENT) }
        // The empty view is set first, so that when it is also the failure view the failure wins.
        emptyView?.visibility = visibleIf(status == EMPTY)
        if (status == ERROR) {
            failureView?.visibility = View.VISIBLE
        } else if (failureView !== emptyView) {
            failureView?.visibility = View.GONE
        }
    }

    private fun visibleIf(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
}
