/*
 * Kotlin-facing toast entry points that delegate to ouicore.
 */
package com.telrotro.shybase.utils

/** Shows [msg] as a short message, from any thread; blank text is ignored. */
fun showToast(msg: String) = io.openim.android.ouicore.utils.showToast(msg)

/**
 * Avoids a JVM name clash with showToast(String).
 */
@JvmName("showToastOf")
fun String.showToast() = showToast(this)
