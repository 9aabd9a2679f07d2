/*
 * Builds a cover for a picked local video. It reads the duration in seconds, extracts the first
 * frame and saves it as an image, then returns the saved path, the frame size and the duration. A
 * failed frame read is logged and gives null.
 */
package io.openim.android.ouiconversation.ui.fragment

import android.net.Uri
import io.openim.android.ouicore.logs.PictureMsgLog
import io.openim.android.ouicore.utils.Constants
import io.openim.android.ouicore.utils.MediaFileUtil

/**
 * 为选中的本地视频抽取首帧快照。
 * 宽/高取自产出的 Bitmap；首帧失败时返回 null。
 */
internal fun InputExpandFragment.snapshotPickedVideo(
    path: String,
    sourceUri: Uri?
): InputExpandFragment.VideoSnapshotResult? {
    val durationSec = MediaFileUtil.durationSecondsOf(path, activity?.contentResolver, sourceUri)
    val bitmap = extractVideoFirstFrame(path) ?: run {
        PictureMsgLog.e("sendPickedVideo 首帧失败 durationSec=$durationSec path=$path", null)
        return null
    }
    val snap = MediaFileUtil.saveBitmap(bitmap, Constants.PICTURE_DIR, true)
    // The log records only whether the saved cover path is non-blank, not the path itself.
    PictureMsgLog.w("sendPickedVideo meta durationSec=$durationSec snap=${!snap.isBlank()} ${bitmap.width}x${bitmap.height} path=$path")
    return InputExpandFragment.VideoSnapshotResult(snap, bitmap.width, bitmap.height, durationSec)
}
