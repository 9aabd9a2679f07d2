/*
 * Lists up to 500 conversations and, when one is tapped, sends it the message from the handed-off
 * ForwardVM. Only after the send succeeds is the chosen conversation written to the handed-off
 * SelectTargetVM and that VM finished, followed by this page. When there is no forward message, a
 * tap does nothing.
 */
package com.telrotro.app.ui.group

import android.widget.ArrayAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivitySelectTargetBinding
import com.telrotro.shybase.base.ShyBaseBindingActivity
import io.openim.android.ouicore.im.ImErrorToast
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.vm.ForwardVM
import io.openim.android.ouicore.vm.SelectTargetVM
import io.openim.android.ouicore.vm.handedOffForward
import io.openim.android.ouicore.vm.handedOffSelectTarget
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.OfflinePushInfo

/**
 * Picks a conversation and sends it the handed-off [ForwardVM]'s message; the picked target then goes to the
 * handed-off [SelectTargetVM], which is finished.
 */
@Route(path = "/group/SelectTargetActivityV3")
class SelectTargetActivityV3 : ShyBaseBindingActivity<ActivitySelectTargetBinding>() {
    /**
     * Kept in the same order as the adapter rows, so the click position indexes this list
     * directly.
     */
    private val conversations = ArrayList<ConversationInfo>()

    override fun onInitView(binding: ActivitySelectTargetBinding) {
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        binding.lvTargets.adapter = adapter
        val onList = SafeOnBase.bindGlobal<List<ConversationInfo>>({
            conversations.addAll(it.orEmpty())
            // Rows show each conversation's showName, added in list order.
            adapter.addAll(conversations.map { c -> c.showName })
        }) { code, msg -> ImErrorToast.toast(this, code, msg) }
        // Asks once for offset 0 with at most 500 entries. No further pages are requested.
        OpenIMClient.getInstance().conversationManager.getConversationListSplit(onList, 0, 500)
        binding.lvTargets.setOnItemClickListener { _, _, i, _ -> send(conversations[i]) }
    }

    private fun send(info: ConversationInfo) {
        val msg = handedOffForward?.directMessage ?: return
        val callback = object : OnMsgSendCallback {
            override fun onSuccess(data: Message?) {
                handedOffSelectTarget?.run {
                    // The target ID is the userID when it is non-null, otherwise the groupID.
                    metaData.value = listOf(SelectTargetVM.Target(info.userID ?: info.groupID, info.showName, info.faceURL))
                    finish()
                }
                toast(getString(R.string.forward_sent))
                finish()
            }

            // A failed send only toasts. The page stays open so another conversation can be
            // picked.
            override fun onError(code: Int, error: String?) = ImErrorToast.toast(this@SelectTargetActivityV3, code, error)
        }
        // Passes the conversation's userID and groupID as the receiver and group arguments,
        // together with an empty OfflinePushInfo.
        OpenIMClient.getInstance().messageManager.sendMessage(callback, msg, info.userID, info.groupID, OfflinePushInfo())
    }
}
