// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.ConversationReq;

import java.util.List;

/** Conversations of the logged-in user. IDs: "si_<userA>_<userB>" (single chat, ids sorted), "sg_<groupID>". */
public class ConversationManager {
    private final OpenIMClient client;
    private final ImServerStore store = ImServerStore.getInstance();
    volatile OnConversationListener listener;

    ConversationManager(OpenIMClient client) {
        this.client = client;
    }

    public void setOnConversationListener(OnConversationListener listener) {
        this.listener = listener;
    }

    /** A page of the conversation list: pinned first, then the newest message or draft first. */
    public void getConversationListSplit(OnBase<List<ConversationInfo>> callback, int offset, long count) {
        client.call(callback, me -> store.conversationPage(me, offset, count));
    }

    /** The conversation with a user (sessionType 1) or a group (3); created when there is none. */
    public void getOneConversation(OnBase<ConversationInfo> callback, String sourceID, int sessionType) {
        client.call(callback, me -> store.oneConversation(me, sourceID, sessionType));
    }

    public void setConversation(OnBase<String> callback, String conversationID, ConversationReq req) {
        client.call(callback, me -> {
            store.setConversation(me, conversationID, req);
            return "";
        });
    }

    public void deleteConversationAndDeleteAllMsg(OnBase<String> callback, String conversationID) {
        client.call(callback, me -> {
            store.deleteConversation(me, conversationID);
            return "";
        });
    }

    public void getTotalUnreadMsgCount(OnBase<String> callback) {
        client.call(callback, me -> String.valueOf(store.totalUnread(me)));
    }
}
