// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.models;

/** Changes for ConversationManager.setConversation; a null field is left unchanged. */
public class ConversationReq {
    /**
     * In this stub the pinned flag is the only setting that can be changed, while the real
     * ConversationReq also carries other conversation settings.
     */
    private Boolean isPinned;

    public Boolean isPinned() {
        return isPinned;
    }

    public void setPinned(Boolean isPinned) {
        this.isPinned = isPinned;
    }
}
