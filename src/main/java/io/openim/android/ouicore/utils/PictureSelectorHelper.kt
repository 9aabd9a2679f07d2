/*
 * Turns picker results into local file paths and supplies the camera output directory, creating
 * that directory when it is absent.
 */
package io.openim.android.ouicore.utils

import android.app.Activity
import android.net.Uri
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

object PictureSelectorHelper {

    /** 选中媒体的本地文件路径；content:// 形式会先拷贝到本地。 */
    fun resolveAbsolutePath(activity: Activity?, media: LocalMedia): String? {
        // realPath is used only if it names a file that exists now. Otherwise availablePath is
        // used, and an empty availablePath gives null.
        media.realPath?.takeIf { it.isNotEmpty() && File(it).exists() }?.let { return it }
        val path = media.availablePath?.takeIf { it.isNotEmpty() } ?: return null
        // Any other scheme or plain path is returned as it is.
        if (path.startsWith("content://")) {
            return GetFilePathFromUri.getFileAbsolutePath(activity, Uri.parse(path))
        }
        return path
    }

    /** 拍照/录像输出目录（存在）。 */
    fun cameraOutputDir(): String {
        val dir = File(Constants.PICTURE_DIR)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }
}
