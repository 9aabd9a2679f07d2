/*
 * Prepares a system camera capture: a JPEG path named by the current time in the picture
 * selector's camera directory, and an ACTION_IMAGE_CAPTURE intent that writes to that path through
 * a content URI.
 */
package io.openim.android.ouicore.utils

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/** 系统相机拍照：输出文件与拍照 Intent（FileProvider 授权 "${packageName}.fileProvider"）。 */
object CameraCaptureHelper {

    fun newCameraOutputFile(): File {
        val dir = File(PictureSelectorHelper.cameraOutputDir())
        return File(dir, "IMG_${System.currentTimeMillis()}.jpg")
    }

    fun buildTakePhotoIntent(context: Context, file: File): Intent {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws. The read and write grants let the camera app write the file.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", file)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
