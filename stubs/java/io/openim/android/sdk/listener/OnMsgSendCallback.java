// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.Message;

/** Result of a send: the sent message (status 2, server id and send time set) or an error. */
public interface OnMsgSendCallback extends OnBase<Message> {
    /**
     * This stub's MessageManager sends never call onProgress, while the real SDK reports upload
     * progress here.
     */
    default void onProgress(long progress) {
    }
}
