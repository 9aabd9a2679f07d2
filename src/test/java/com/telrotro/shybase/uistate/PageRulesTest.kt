/*
 * Tests two UI-state helpers: evaluatePageApply decides whether a newly emitted page replaces the
 * page already applied, and PageStatusViews.bind sets the visibility of content, empty and failure
 * views from a status code. Robolectric is needed only because bind works on real View objects
 * built from the application context.
 */
package com.telrotro.shybase.uistate

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PageRulesTest {

    @Test
    fun onlyANewerPageIsApplied() {
        // The decision pairs the apply flag with the page then held. Going from 0 to 1 applies and
        // records 1, while going from 2 to 1 is refused and keeps 2.
        assertEquals(PageApplyDecision(true, 1), evaluatePageApply(0, 1))
        assertEquals(PageApplyDecision(true, 3), evaluatePageApply(2, 3))
        // The same page emitted again, an older one, or page 0 (nothing loaded) is skipped.
        assertEquals(PageApplyDecision(false, 2), evaluatePageApply(2, 2))
        assertEquals(PageApplyDecision(false, 2), evaluatePageApply(2, 1))
        assertEquals(PageApplyDecision(false, 0), evaluatePageApply(0, 0))
    }

    @Test
    fun statusShowsContentEmptyOrFailureViews() {
        val context = RuntimeEnvironment.getApplication()
        val content = View(context)
        val empty = View(context)
        val error = View(context)
        fun shown() = listOf(content, empty, error).map { it.visibility == View.VISIBLE }

        // Statuses 1, 2 and 3 each show exactly one of the three views, and status 0 hides all of
        // them.
        PageStatusViews.bind(1, listOf(content), empty, error)
        assertEquals(listOf(true, false, false), shown())
        PageStatusViews.bind(2, listOf(content), empty, error)
        assertEquals(listOf(false, true, false), shown())
        PageStatusViews.bind(3, listOf(content), empty, error)
        assertEquals(listOf(false, false, true), shown())
        PageStatusViews.bind(0, listOf(content), empty, error)
        assertEquals(listOf(false, false, false), shown())

        // One view for empty and failure (daily sign), and no failure view at all (policy tab).
        PageStatusViews.bind(3, listOf(content), empty, empty)
        assertEquals(View.VISIBLE, empty.visibility)
        PageStatusViews.bind(3, listOf(content), empty)
        assertEquals(View.VISIBLE, empty.visibility)
        // Status 1 hides the shared view again, even when no failure view is passed.
        PageStatusViews.bind(1, listOf(content), empty)
        assertEquals(View.GONE, empty.visibility)
    }
}
