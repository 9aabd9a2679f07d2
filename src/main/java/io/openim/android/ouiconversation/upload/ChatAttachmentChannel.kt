package io.openim.android.ouiconversation.upload

/** 决定走图片接口还是 zip 文件接口。 */
internal enum class ChatAttachmentChannel {
    /** 图片上传：`common/upload/image` */
    IMAGE,

    /** 任意文件上传：`common/upload/zip` */
    VIDEO,
    /**
     * AUDIO and FILE also go to the zip endpoint; only IMAGE differs.
     */
    AUDIO,
    FILE,
}
