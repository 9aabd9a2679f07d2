/*
 * Stand-in for BRV (com.drake.brv.utils) RecyclerView extensions: linear/grid layout managers,
 * setup { } that installs a BindingAdapter, bindingAdapter and the models property.
 * Only the members this app calls. setModels(list) lives in RecyclerModels.kt, because a property
 * models and a function setModels on the same receiver need different facade classes.
 */
package com.drake.brv.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter

fun RecyclerView.linear(): RecyclerView {
    layoutManager = LinearLayoutManager(context)
    return this
}

fun RecyclerView.grid(spanCount: Int): RecyclerView {
    layoutManager = GridLayoutManager(context, spanCount)
    return this
}

/** Installs a new BindingAdapter configured by [block]; a list with no layout manager gets a linear one. */
fun RecyclerView.setup(block: BindingAdapter.() -> Unit): BindingAdapter {
    if (layoutManager == null) linear()
    val adapter = BindingAdapter()
    adapter.block()
    this.adapter = adapter
    return adapter
}

val RecyclerView.bindingAdapter: BindingAdapter
    get() = adapter as? BindingAdapter
        ?: throw IllegalStateException("RecyclerView has no BindingAdapter; call setup first")

var RecyclerView.models: List<Any?>?
    get() = bindingAdapter.models
    set(value) {
        bindingAdapter.models = value
    }
