/*
 * A pure check that keeps paged-list updates in increasing page order. The caller stores
 * nextAppliedPage and passes it back with the next page.
 */
package com.telrotro.shybase.uistate

/** Whether a page of a paged list is applied, and the last applied page after it. */
data class PageApplyDecision(val shouldApply: Boolean, val nextAppliedPage: Int)

/**
 * A page is applied only when it is newer than the last one applied: a page emitted again, an
 * older one or page 0 (nothing loaded yet) is skipped. Callers reset [lastAppliedPage] to 0 when
 * they reload from page 1.
 */
fun evaluatePageApply(lastAppliedPage: Int, incomingPage: Int): PageApplyDecision =
    if (incomingPage > lastAppliedPage) {
        /**
         * Example: with last 2, incoming page 3 is applied and the last page moves to 3; a second
         * page 3 then takes the other branch.
         */
        PageApplyDecision(shouldApply = true, nextAppliedPage = incomingPage)
    } else {
        PageApplyDecision(shouldApply = false, nextAppliedPage = lastAppliedPage)
    }
