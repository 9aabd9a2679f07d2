/*
 * Adapts an error handler that takes a ChatVM to the generic ViewModel callback shape expected by
 * long-click binding.
 */
package io.openim.android.ouiconversation.adapter

import androidx.lifecycle.ViewModel
import io.openim.android.ouiconversation.vm.ChatVM

/**
 * 消息长按时 bindVm 的错误回调：将 ViewModel 转为 ChatVM 后转发。
 */
class MessageViewHolderLongClickError(
    private val err: (ChatVM, Int, String?) -> Unit,
) : (ViewModel, Int, String?) -> Unit {
    override fun invoke(viewModel: ViewModel, code: Int, error: String?) {
        // The unchecked cast throws ClassCastException if any other ViewModel is passed.
        err(viewModel as ChatVM, code, error)
    }
}
