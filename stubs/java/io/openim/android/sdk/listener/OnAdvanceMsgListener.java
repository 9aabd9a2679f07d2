// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.C2CReadReceiptInfo;
import io.openim.android.sdk.models.GroupMessageReceipt;
import io.openim.android.sdk.models.KeyValue;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.RevokedInfo;

import java.util.List;

public interface OnAdvanceMsgListener {
    default void onRecvNewMessage(Message msg) {
    }

    default void onRecvOfflineNewMessage(List<Message> msgList) {
    }

    default void onRecvC2CReadReceipt(List<C2CReadReceiptInfo> msgReceiptList) {
    }

    default void onRecvGroupMessageReadReceipt(GroupMessageReceipt groupMessageReceipt) {
    }

    default void onRecvMessageRevokedV2(RevokedInfo info) {
    }

    default void onRecvMessageExtensionsChanged(String msgID, List<KeyValue> reactionExtensionList) {
    }

    default void onRecvMessageExtensionsDeleted(String msgID, List<String> reactionExtensionKeyList) {
    }

    default void onRecvMessageExtensionsAdded(String msgID, List<KeyValue> reactionExtensionList) {
    }

    default void onMsgDeleted(Message msg) {
    }
}
