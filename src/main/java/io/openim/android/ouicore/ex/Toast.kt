/*
 * Both overloads drop null or blank messages and pass the rest to showToast. The Context extension
 * only forwards to the top-level function.
 */
package io.openim.android.ouicore.ex

import android.content.Context
import android.widget.Toast
import io.openim.android.ouicore.utils.showToast

/**
 * 弹出提示（任意线程），经 [showToast] 统一弹出；[context] 与 [duration] 为调用方式保留。
 */
@Suppress("UNUSED_PARAMETER")
fun toast(context: Context?, msg: String?, duration: Int = Toast.LENGTH_SHORT) {
    if (msg.isNullOrBlank()) return
    showToast(msg)
}

@JvmName("toastOnContext")
fun Context.toast(msg: String, duration: Int) {
    toast(this, msg, duration)
}
