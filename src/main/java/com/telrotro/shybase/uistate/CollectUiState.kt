/*
 * Lifecycle-aware collection of UI state flows for activities, fragments and Java callers; all
 * three end in the LifecycleOwner version.
 */
package com.telrotro.shybase.uistate

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Runs [block] on the main thread for each state of [flow] while this owner is at least started. */
fun <T> LifecycleOwner.collectUiState(flow: Flow<T>, block: (T) -> Unit): Job =
    lifecycleScope.launch {
        // Collection is cancelled when the owner drops below STARTED and restarted from scratch
        // when it is started again, so a cold flow runs anew each time.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect { block(it) }
        }
    }

/** A fragment collects on its view's lifecycle, so a re-created view does not add a collector. */
fun <T> Fragment.collectUiState(flow: Flow<T>, block: (T) -> Unit): Job =
    viewLifecycleOwner.collectUiState(flow, block)

/**
 * The Kotlin extension on LifecycleOwner compiles to the same static signature, so this function
 * needs another JVM name.
 */
@JvmName("collectUiStateOf")
fun <T> collectUiState(owner: LifecycleOwner, flow: Flow<T>, block: (T) -> Unit): Job =
    owner.collectUiState(flow, block)
