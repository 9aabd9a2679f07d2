/*
 * Classifies media by file extension or MIME type, reads a video's first frame and duration with
 * MediaMetadataRetriever, and writes bitmaps to disk. The snapshot functions chain these steps:
 * grab the frame, read the duration, then snapshotOf saves the frame as a JPEG under
 * Constants.PICTURE_DIR and recycles it. Every retriever call goes through withRetriever, which
 * turns any exception into null and always releases the retriever. Callers therefore see failure
 * as null, an empty string or zero rather than as an exception.
 */
package io.openim.android.ouicore.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/** 媒体文件：类型判断、视频首帧与时长、位图保存。 */
object MediaFileUtil {

    /** 视频封面快照：封面路径、宽高与视频时长（秒）。 */
    data class SnapshotInfo(
        val path: String,
        val width: Int,
        val height: Int,
        val durationSeconds: Long,
    )

    private val IMAGE_EXT = setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif")
    private val VIDEO_EXT = setOf("mp4", "3gp", "3gpp", "mov", "mkv", "avi", "webm", "m4v", "ts", "flv", "wmv")
    private val AUDIO_EXT = setOf("mp3", "aac", "m4a", "wav", "amr", "ogg", "flac", "opus", "wma")

    /**
     * The suffix is lower-cased with Locale.ROOT so that "PHOTO.JPG" matches "jpg" under any
     * device locale. A null path gives an empty string, which is in none of the sets, so all three
     * type checks return false.
     */
    private fun ext(path: String?): String =
        path?.let { GetFilePathFromUri.getFileSuffix(it) }?.lowercase(Locale.ROOT).orEmpty()

    fun isImageType(path: String?): Boolean = ext(path) in IMAGE_EXT

    fun isVideoType(path: String?): Boolean = ext(path) in VIDEO_EXT

    fun isAudioType(path: String?): Boolean = ext(path) in AUDIO_EXT

    /**
     * Surrounding blanks are trimmed before the prefix check, and a null MIME gives false.
     */
    fun isImageMimeType(mime: String?): Boolean = mime?.trim()?.startsWith("image/") == true

    fun isVideoMimeType(mime: String?): Boolean = mime?.trim()?.startsWith("video/") == true

    /** 视频首帧；读不到为 null。 */
    fun videoOriginImage(path: String): Bitmap? = withRetriever { it.setDataSource(path); it.getFrameAtTime(0) }

    /**
     * 把位图存入 [dir]（[isJpg] 为 true 存 JPEG，否则 PNG），返回绝对路径；失败返回空串。
     */
    fun saveBitmap(bmp: Bitmap, dir: String, isJpg: Boolean): String {
        return try {
            val folder = File(dir)
            if (!folder.exists() && !folder.mkdirs()) return ""
            // The name joins wall-clock milliseconds with the last four digits of nanoTime, giving
            // the form <millis>_<0-9999>.jpg, so two saves in the same millisecond rarely share a
            // name.
            val file = File(folder, "${System.currentTimeMillis()}_${System.nanoTime() % 10000}." + if (isJpg) "jpg" else "png")
            FileOutputStream(file).use { out ->
                val format = if (isJpg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
                // The quality of 90 matters only for JPEG; a false return from compress is
                // reported as an empty path.
                if (!bmp.compress(format, 90, out)) return ""
            }
            file.absolutePath
        } catch (e: Exception) {
            XLog.e("MediaFileUtil", "saveBitmap failed", e)
            ""
        }
    }

    /** 从 content Uri 读取视频首帧存为封面（图片目录）。 */
    fun saveSnapshotToPicturesAlbumFromUri(context: Context, uri: Uri): SnapshotInfo? {
        // A null frame, from either a read failure or getFrameAtTime itself, stops here before any
        // duration lookup.
        val frame = withRetriever { it.setDataSource(context, uri); it.getFrameAtTime(0) } ?: return null
        // No path is passed, so only the Uri is read, and neither the local-path fallback nor the
        // MP4 container fallback is tried.
        val duration = durationSecondsOf(null, context.contentResolver, uri)
        return snapshotOf(frame, duration)
    }

    /** 读取本地视频首帧存为封面（图片目录）。 */
    fun saveSnapshotToPictures(path: String): SnapshotInfo? {
        val frame = videoOriginImage(path) ?: return null
        return snapshotOf(frame, durationSecondsOf(path))
    }

    /**
     * Width and height are read before recycle because the bitmap must not be used afterwards.
     * When the save failed, the info is dropped so that callers get null instead of an empty path.
     */
    private fun snapshotOf(frame: Bitmap, durationSeconds: Long): SnapshotInfo? {
        val saved = saveBitmap(frame, Constants.PICTURE_DIR, true)
        val info = SnapshotInfo(saved, frame.width, frame.height, durationSeconds)
        frame.recycle()
        return info.takeIf { saved.isNotEmpty() }
    }

    /**
     * 媒体时长（秒，不足 1 秒按 1 秒）：优先经 [resolver] 读 [uri]，再读 [path]，
     * 读不出时解析 MP4 容器；都失败为 0。
     */
    fun durationSecondsOf(path: String?, resolver: ContentResolver? = null, uri: Uri? = null): Long {
        var ms = 0L
        if (resolver != null && uri != null) {
            // use closes the descriptor once the duration is read. A null descriptor or unparsable
            // metadata yields null, which becomes 0.
            ms = withRetriever { r ->
                resolver.openFileDescriptor(uri, "r")?.use { pfd ->
                    r.setDataSource(pfd.fileDescriptor)
                    r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                }
            } ?: 0L
        }
        // The local path is tried only when the Uri gave nothing, so a valid Uri result wins.
        if (ms <= 0L && !path.isNullOrEmpty()) {
            ms = withRetriever { r ->
                r.setDataSource(path)
                r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
            } ?: 0L
            // As a last resort the MP4 container is parsed directly; this applies only to a path,
            // never to a Uri.
            if (ms <= 0L) ms = Mp4ContainerDuration.durationMsOf(path)
        }
        return Mp4ContainerDuration.durationSecondsOf(ms)
    }

    /**
     * Runs block with a fresh retriever. Exceptions from setDataSource or extraction become null.
     * release runs in finally with its own exceptions swallowed, so cleanup never replaces the
     * result.
     */
    private fun <T> withRetriever(block: (MediaMetadataRetriever) -> T?): T? {
        val retriever = MediaMetadataRetriever()
        return try {
            block(retriever)
        } catch (e: Exception) {
            null
        } finally {
            try {
                retriever.release()
            } catch (_: Exception) {
            }
        }
    }
}
