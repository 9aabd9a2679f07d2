/*
 * cleanup runs on an early teardown and again on onCleared, so subclasses keep release code in one
 * place and must tolerate it running twice.
 */
package io.openim.android.ouicore.base

import androidx.lifecycle.ViewModel
import io.openim.android.ouicore.utils.showToast

open class BaseViewModel : ViewModel() {

    /** 任意线程可调用，提示在主线程弹出。 */
    protected fun postToast(msg: String?) {
        if (!msg.isNullOrEmpty()) showToast(msg)
    }

    /** 释放监听与挂起任务；ViewModel 销毁时调用。 */
    open fun cleanup() {}

    /** 提前释放（界面离开时），与销毁时相同。 */
    fun teardown() {
        cleanup()
    }

    override fun onCleared() {
        cleanup()
        super.onCleared()
    }
}
