/*
 * A Glide transformation that blurs by down- and up-sampling. Its equality and cache keys are tied
 * to the factor, so results for different factors are cached apart.
 */
package com.telrotro.shybase.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Blurs the image by shrinking it [factor] times and scaling it back up with filtering. */
class GlideBlurTransformation(private val factor: Int = 8) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Example: 1080×720 with factor 8 shrinks to 135×90. A side shorter than the factor would
        // become 0, so it is kept at 1.
        val small = Bitmap.createScaledBitmap(
            toTransform,
            (toTransform.width / factor).coerceAtLeast(1),
            (toTransform.height / factor).coerceAtLeast(1),
            true,
        )
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Glide's disk cache key is the class id plus the factor, encoded with Glide's Key
        // charset.
        messageDigest.update("$ID$factor".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideBlurTransformation && other.factor == factor

    override fun hashCode(): Int = ID.hashCode() * 31 + factor

    private companion object {
        const val ID = "com.telrotro.shybase.utils.GlideBlurTransformation"
    }
}
