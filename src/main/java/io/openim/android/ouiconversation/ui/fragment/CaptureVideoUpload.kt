/*
 * Turns a freshly captured video into an upload. On the IO dispatcher it grabs the first frame,
 * saves it as a cover image, and pairs the cover path with that bitmap's size and the given
 * duration before starting the video upload.
 */
package io.openim.android.ouiconversation.ui.fragment

import com.luck.picture.lib.entity.LocalMedia
import io.openim.android.ouicore.utils.Constants
import io.openim.android.ouicore.utils.MediaFileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 拍摄后的视频上传流程：抽取首帧保存为封面，再调起视频发送流程。
 * 抽帧失败时不上传。
 */
internal suspend fun InputExpandFragment.uploadCapturedVideo(
    path: String,
    duration: Long,
    checkSendRate: Boolean,
    file: LocalMedia,
) {

    // ① 抽首帧封面（IO），宽高取自产出的 Bitmap
    val snapshot = withContext(Dispatchers.IO) {
        // A missing frame makes withContext yield null, and the elvis after the block then returns
        // from the whole function, so nothing is uploaded.
        val bitmap =
            MediaFileUtil.videoOriginImage(path) ?: return@withContext null
        val snap = MediaFileUtil.saveBitmap(bitmap, Constants.PICTURE_DIR, true)
        InputExpandFragment.VideoSnapshotResult(snap, bitmap.width, bitmap.height, duration)
    } ?: return

    // ② 进入视频上传
    startVideoBusinessUpload(path, snapshot.snapshotPath, duration, snapshot.width, snapshot.height, checkSendRate)
}
