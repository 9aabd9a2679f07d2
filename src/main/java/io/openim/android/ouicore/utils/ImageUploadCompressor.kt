package io.openim.android.ouicore.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import io.openim.android.ouicore.base.BaseApp
import java.io.File
import java.io.FileOutputStream

/** 聊天图片发送前压缩：长边不超过 [MAX_SIDE]，JPEG 质量 [QUALITY]，保持拍摄方向。 */
object ImageUploadCompressor {

    private const val MAX_SIDE = 1920
    private const val QUALITY = 85
    private const val SKIP_BELOW_BYTES = 200 * 1024L

    /**
     * 压缩后的副本；小图、GIF、解码失败或压缩后不更小时返回 null（用原图）。
     */
    fun prepareChatPreviewFile(original: File): File? {
        if (!original.isFile || original.length() < SKIP_BELOW_BYTES) return null
        if (GetFilePathFromUri.getFileSuffix(original.name)?.lowercase() == "gif") return null
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(original.absolutePath, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
            val decoded = BitmapFactory.decodeFile(
                original.absolutePath,
                BitmapFactory.Options().apply { inSampleSize = sample },
            ) ?: return null
            val bitmap = rotateByExif(original, scaleDown(decoded))
            val dir = File(BaseApp.inst().cacheDir, "upload_compress").apply { mkdirs() }
            val out = File(dir, "${original.nameWithoutExtension}_${System.currentTimeMillis()}.jpg")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            bitmap.recycle()
            if (out.length() in 1 until original.length()) out else {
                out.delete()
                null
            }
        } catch (e: Exception) {
            XLog.e("ImageUploadCompressor", "compress failed ${original.name}", e)
            null
        }
    }

    private fun scaleDown(src: Bitmap): Bitmap {
        val longSide = maxOf(src.width, src.height)
        if (longSide <= MAX_SIDE) return src
        val ratio = MAX_SIDE.toFloat() / longSide
        val scaled = Bitmap.createScaledBitmap(src, (src.width * ratio).toInt(), (src.height * ratio).toInt(), true)
        if (scaled !== src) src.recycle()
        return scaled
    }

    private fun rotateByExif(file: File, src: Bitmap): Bitmap {
        val degrees = when (ExifInterface(file.absolutePath).getAttributeInt(
            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL,
        )) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return src
        }
        val rotated = Bitmap.createBitmap(src, 0, 0, src.width, src.height, Matrix().apply { postRotate(degrees) }, true)
        if (rotated !== src) src.recycle()
        return rotated
    }
}
