/*
 * Stand-in for BRV (com.drake.brv.utils) RecyclerView.setModels(list), kept apart from the
 * models property in RecyclerUtils.kt so the two do not clash on the JVM.
 */
@file:JvmName("RecyclerModels")

package com.drake.brv.utils

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setModels(models: List<Any?>?) {
    bindingAdapter.setModels(models)
}
