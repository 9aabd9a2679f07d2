// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk;

import android.graphics.BitmapFactory;
import android.net.Uri;

import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnMsgSendCallback;
import io.openim.android.sdk.models.CustomElem;
import io.openim.android.sdk.models.FileElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.OfflinePushInfo;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.PictureInfo;
import io.openim.android.sdk.models.SoundElem;
import io.openim.android.sdk.models.TextElem;
import io.openim.android.sdk.models.VideoElem;

import java.io.File;
import java.util.List;

/**
 * Creates and sends messages. Created messages are local (status 1) until sent; a send answers with the stored copy
 * (status 2, serverMsgID and sendTime set) and delivers it to the peer or to every group member.
 */
public class MessageManager {
    private final OpenIMClient client;
    private final ImServerStore store = ImServerStore.getInstance();
    volatile OnAdvanceMsgListener listener;

    MessageManager(OpenIMClient client) {
        this.client = client;
    }

    public void setAdvancedMsgListener(OnAdvanceMsgListener listener) {
        this.listener = listener;
    }

    public Message createTextMessage(String text) {
        Message m = create(ImServerStore.TEXT);
        TextElem elem = new TextElem();
        elem.setContent(text);
        m.setTextElem(elem);
        return m;
    }

    /** A picture from a local file; its size is read from the file. */
    public Message createImageMessageFromFullPath(String imagePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        PictureInfo info = new PictureInfo();
        info.setWidth(Math.max(bounds.outWidth, 0));
        info.setHeight(Math.max(bounds.outHeight, 0));
        info.setSize(new File(imagePath).length());
        info.setType(bounds.outMimeType);
        return createImageMessageByURL(imagePath, info, info, info);
    }

    public Message createImageMessageByURL(String sourcePath, PictureInfo sourcePicture, PictureInfo bigPicture,
                                           PictureInfo snapshotPicture) {
        Message m = create(ImServerStore.PICTURE);
        PictureElem elem = new PictureElem();
        elem.setSourcePath(sourcePath);
        elem.setSourcePicture(sourcePicture);
        elem.setBigPicture(bigPicture);
        elem.setSnapshotPicture(snapshotPicture);
        m.setPictureElem(elem);
        return m;
    }

    public Message createSoundMessageByURL(SoundElem elem) {
        Message m = create(ImServerStore.SOUND);
        m.setSoundElem(elem);
        return m;
    }

    public Message createVideoMessageByURL(VideoElem elem) {
        Message m = create(ImServerStore.VIDEO);
        m.setVideoElem(elem);
        return m;
    }

    public Message createFileMessageByURL(FileElem elem) {
        Message m = create(ImServerStore.FILE);
        m.setFileElem(elem);
        return m;
    }

    public Message createCustomMessage(String data, String extension, String description) {
        Message m = create(ImServerStore.CUSTOM);
        CustomElem elem = new CustomElem();
        elem.setData(data);
        elem.setExtension(extension);
        elem.setDescription(description);
        m.setCustomElem(elem);
        return m;
    }

    /** A new local message with the content of message, to send it again (forward). */
    public Message createForwardMessage(Message message) {
        return stamp(ImServerStore.copy(message, Message.class));
    }

    private Message create(int contentType) {
        Message m = stamp(new Message());
        m.setContentType(contentType);
        return m;
    }

    /** A new local message of the user's, not yet sent. */
    private Message stamp(Message m) {
        m.setClientMsgID(ImServerStore.newId());
        m.setCreateTime(System.currentTimeMillis());
        m.setSendID(client.getLoginUserID());
        m.setStatus(1);
        return m;
    }

    /**
     * Sends to recvID (single chat) or groupID. Media still only on this machine (no URL yet) is "uploaded": its
     * URL becomes the local file's file:// URI.
     */
    public void sendMessage(OnMsgSendCallback callback, Message message, String recvID, String groupID,
                            OfflinePushInfo offlinePushInfo) {
        // The offlinePushInfo argument is ignored here and in sendMessageNotOss, while the real
        // SDK passes it on for offline push notifications.
        send(callback, message, recvID, groupID, true);
    }

    /** Sends a message whose media URLs are already set (uploaded by the app). */
    public void sendMessageNotOss(OnMsgSendCallback callback, Message message, String recvID, String groupID,
                                  OfflinePushInfo offlinePushInfo) {
        send(callback, message, recvID, groupID, false);
    }

    /**
     * The callback's onProgress is never called by this stub's sends, unlike the real SDK, which
     * reports upload progress while a message is sent.
     */
    private void send(OnMsgSendCallback callback, Message message, String recvID, String groupID, boolean upload) {
        client.call(callback, me -> {
            if (message == null) throw new ImServerStore.ImException(ImServerStore.ERR_ARGS, "message is null");
            Message m = ImServerStore.copy(message, Message.class);
            m.setSendID(me);
            if (upload) setLocalUrls(m);
            return store.send(m, recvID, groupID);
        });
    }

    private static void setLocalUrls(Message m) {
        PictureElem picture = m.getPictureElem();
        if (picture != null) {
            for (PictureInfo info : new PictureInfo[]{picture.getSourcePicture(), picture.getBigPicture(),
                    picture.getSnapshotPicture()}) {
                if (info != null && OpenIMClient.isBlank(info.getUrl())) info.setUrl(fileUrl(picture.getSourcePath()));
            }
        }
        SoundElem sound = m.getSoundElem();
        if (sound != null && OpenIMClient.isBlank(sound.getSourceUrl())) sound.setSourceUrl(fileUrl(sound.getSoundPath()));
        VideoElem video = m.getVideoElem();
        if (video != null) {
            if (OpenIMClient.isBlank(video.getVideoUrl())) video.setVideoUrl(fileUrl(video.getVideoPath()));
            if (OpenIMClient.isBlank(video.getSnapshotUrl())) video.setSnapshotUrl(fileUrl(video.getSnapshotPath()));
        }
        FileElem file = m.getFileElem();
        if (file != null && OpenIMClient.isBlank(file.getSourceUrl())) file.setSourceUrl(fileUrl(file.getFilePath()));
    }

    private static String fileUrl(String path) {
        return OpenIMClient.isBlank(path) ? null : Uri.fromFile(new File(path)).toString();
    }

    /** Up to count messages older than startMsg (the newest when null), oldest first. */
    public void getHistoryMessageList(OnBase<List<Message>> callback, String conversationID, Message startMsg,
                                      int count) {
        client.call(callback, me -> store.history(me, conversationID,
                startMsg == null ? null : startMsg.getClientMsgID(), count));
    }

    public void markConversationMessageAsRead(String conversationID, OnBase<String> callback) {
        client.call(callback, me -> {
            store.markRead(me, conversationID);
            return "";
        });
    }

    /** Deletes the user's copy of a message. */
    public void deleteMessageFromLocalAndSvr(String conversationID, String clientMsgID, OnBase<String> callback) {
        client.call(callback, me -> {
            store.deleteMessage(me, conversationID, clientMsgID);
            return "";
        });
    }

    /** The sender revokes a message: every copy becomes a revoke notice; the others hear onRecvMessageRevokedV2. */
    public void revokeMessageV2(OnBase<String> callback, String conversationID, String clientMsgID) {
        client.call(callback, me -> {
            store.revokeMessage(me, conversationID, clientMsgID);
            return "";
        });
    }

    /** Deletes the conversation's messages; the conversation stays, with no latest message. */
    public void clearConversationAndDeleteAllMsg(String conversationID, OnBase<String> callback) {
        client.call(callback, me -> {
            store.clearConversation(me, conversationID);
            return "";
        });
    }
}
