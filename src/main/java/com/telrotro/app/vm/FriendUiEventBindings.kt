/*
 * Turns FriendVM's friendUiEvent stream into UI actions for an activity. Delete results go to the
 * caller's callback. Each confirmation event opens a CommonDialog whose confirm button performs
 * the action. Clearing chat calls the IM SDK through executeClearChat and posts a FlowEvent on
 * success. Deleting the conversation goes through ContactListRegistry and then closes the
 * activity.
 */
package com.telrotro.app.vm

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import io.openim.android.ouicore.R
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.event.FlowEvent
import io.openim.android.ouicore.event.ImAppEvent
import io.openim.android.ouicore.im.ImErrorToast
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.vm.ContactListRegistry
import io.openim.android.ouicore.widget.CommonDialog
import io.openim.android.sdk.OpenIMClient

fun FriendVM.observeFriendUiEvents(
    owner: LifecycleOwner,
    activity: AppCompatActivity,
    onDeleteResult: (FriendUiEvent.DeleteFriendResult) -> Unit
) {
    friendUiEvent.observe(owner) { event ->
        when (event) {
            is FriendUiEvent.DeleteFriendResult -> {
                onDeleteResult(event)
            }
            is FriendUiEvent.ConfirmClearChat -> {
                // A dialog cannot be shown on an activity that is finishing or destroyed, so the
                // event is ignored instead.
                if (activity.isFinishing || activity.isDestroyed) return@observe
                val dialog = CommonDialog(activity)
                dialog.show()
                dialog.mainView.tips.setText(R.string.clear_chat_msg)
                dialog.mainView.cancel.setOnClickListener { dialog.dismiss() }
                dialog.mainView.confirm.setText(R.string.clear_chat_msg)
                dialog.mainView.confirm.setOnClickListener {
                    dialog.dismiss()
                    // this@observeFriendUiEvents passes the FriendVM receiver, not the click
                    // listener, so the SDK callback is bound to the view model.
                    executeClearChat(this@observeFriendUiEvents, event.conversationId)
                }
            }
            is FriendUiEvent.ConfirmDeleteConversation -> {
                if (activity.isFinishing || activity.isDestroyed) return@observe
                val dialog = CommonDialog(activity)
                dialog.show()
                dialog.mainView.tips.setText(R.string.conversation_delete_confirm_tips)
                dialog.mainView.cancel.setOnClickListener { dialog.dismiss() }
                dialog.mainView.confirm.setText(R.string.delete_conversiton)
                dialog.mainView.confirm.setOnClickListener {
                    dialog.dismiss()
                    // A null conversation ID, or no ContactListRegistry instance, skips the
                    // deletion, yet the activity still finishes.
                    event.conversationId?.let { ContactListRegistry.instance?.deleteConversationAndDeleteAllMsg(it) }
                    activity.finish()
                }
            }
        }
    }
}

/**
 * Clears the conversation's messages through the SDK; success posts ChatMsgClear with the same ID,
 * and failure shows an error toast built from the SDK code converted to Int.
 */
private fun executeClearChat(vm: FriendVM, conversationID: String?) {
    OpenIMClient.getInstance().messageManager.clearConversationAndDeleteAllMsg(
        conversationID,
        SafeOnBase.bindViewModel(
            vm,
            { _, _ ->
                FlowEvent.postImApp(ImAppEvent.ChatMsgClear(conversationID))
            },
            { _, errCode, msg ->
                ImErrorToast.toast(BaseApp.inst(), errCode.toInt(), msg)
            }
        )
    )
}
