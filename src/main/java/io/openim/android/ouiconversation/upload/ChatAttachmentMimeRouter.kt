/*
 * Picks the upload endpoint for a chat attachment: anything recognised as an image by path or MIME
 * goes to the image endpoint, everything else goes to the zip endpoint.
 */
package io.openim.android.ouiconversation.upload

import io.openim.android.ouicore.utils.MediaFileUtil

/**
 * 图片接口仅处理真实图片，视频 / 音频 / 其它文件走 zip 接口。
 */
internal object ChatAttachmentMimeRouter {

    /**
     * Checks run in the order image, video, audio, and each accepts a match on either the path or
     * the trimmed MIME. A path that looks like an image therefore gives IMAGE even with a video
     * MIME, and no match gives FILE.
     */
    fun resolve(path: String, mime: String): ChatAttachmentChannel {
        val trimmedMime = mime.trim()
        if (MediaFileUtil.isImageType(path) || MediaFileUtil.isImageMimeType(trimmedMime)) {
            return ChatAttachmentChannel.IMAGE
        }
        if (MediaFileUtil.isVideoType(path) || MediaFileUtil.isVideoMimeType(trimmedMime)) {
            return ChatAttachmentChannel.VIDEO
        }
        if (MediaFileUtil.isAudioType(path) || trimmedMime.startsWith("audio/")) {
            return ChatAttachmentChannel.AUDIO
        }
        return ChatAttachmentChannel.FILE
    }

    fun uploadApi(channel: ChatAttachmentChannel): String = when (channel) {
        ChatAttachmentChannel.IMAGE -> "common/upload/image"
        ChatAttachmentChannel.VIDEO,
        ChatAttachmentChannel.AUDIO,
        ChatAttachmentChannel.FILE,
        -> "common/upload/zip"
    }
}
