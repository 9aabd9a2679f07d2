/*
 * Adapts a success handler that takes a ChatVM to the generic ViewModel callback shape expected by
 * long-click binding.
 */
package io.openim.android.ouiconversation.adapter

import androidx.lifecycle.ViewModel
import io.openim.android.ouiconversation.vm.ChatVM

/**
 * 消息长按时 bindVm 的成功回调：将 ViewModel 转为 ChatVM 后转发。
 */
class MessageViewHolderLongClickSuccess(
    private val onSuccess: (ChatVM, Any?) -> Unit,
) : (ViewModel, Any?) -> Unit {
    override fun invoke(viewModel: ViewModel, result: Any?) {
        // The unchecked cast throws ClassCastException for any other ViewModel.
        onSuccess(viewModel as ChatVM, result)
    }
}
