/*
 * Extension functions that load images into an ImageView through Glide: a general path with
 * placeholders, shape transformations and per-scene decode limits, and a preview path whose decode
 * size comes from the screen. Both public loaders first pass the model through
 * normalizeRemoteImageUrl, so most string URLs are resolved through AppEndpoints while non-strings
 * pass unchanged. When imageLoadScene is set, a blank model, a Glide failure or a thrown exception
 * is reported to ImageLoadReporter with view-enriched extras. The caller's onError or onResult is
 * invoked in each of those cases. All requests target the view itself, so clearImageLoad cancels
 * any of them.
 */
package com.telrotro.shybase.utils

import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import io.openim.android.ouicore.utils.AppEndpoints
import io.openim.android.ouicore.utils.AvatarDecodeSize
import io.openim.android.ouicore.utils.ImageLoadContextHelper
import io.openim.android.ouicore.utils.XLog
import kotlin.math.sqrt

/**
 * Non-strings and blank strings come back untouched. File and content schemes and absolute paths
 * come back trimmed. Anything else is resolved, falling back to the trimmed text if resolution
 * yields an empty string; for example "  /sdcard/a.png " becomes "/sdcard/a.png".
 */
private fun normalizeRemoteImageUrl(url: Any?): Any? {
    if (url !is String) return url
    val trimmed = url.trim()
    if (trimmed.isEmpty()) return url
    if (trimmed.startsWith("file:", ignoreCase = true) ||
        trimmed.startsWith("content:", ignoreCase = true) ||
        trimmed.startsWith("/")
    ) {
        return trimmed
    }
    return AppEndpoints.resolveObjectUrl(trimmed).ifEmpty { trimmed }
}

private fun ImageView.imageLoadExtraWithViewContext(
    imageLoadExtra: Map<String, String>?,
) = ImageLoadContextHelper.enrich(this, imageLoadExtra)

/**
 * Avatars decode to at least the square size from AvatarDecodeSize in ARGB_8888. Chat bubble and
 * quote images decode to at most 180dp square. Other scenes, including null, add no limit.
 */
private fun ImageView.decodeLimitOptions(imageLoadScene: String?): RequestOptions? {
    return when (imageLoadScene) {
        "avatar" -> {
            val px = AvatarDecodeSize.overridePx(this)
            RequestOptions()
                .override(px, px)
                .downsample(DownsampleStrategy.AT_LEAST)
                .format(DecodeFormat.PREFER_ARGB_8888)
        }
        "chat_bubble_image", "chat_quote_image" -> {
            // At density 3.0 this gives 540px; coerceAtLeast keeps the override at one pixel or
            // more.
            val px = (180 * resources.displayMetrics.density).toInt().coerceAtLeast(1)
            RequestOptions()
                .override(px, px)
                .downsample(DownsampleStrategy.AT_MOST)
        }
        else -> null
    }
}

/**
 * Builds one Glide request with placeholder, error drawable, transformations, scene decode limits
 * and animation settings, then attaches a listener that reports failures and calls onError. A null
 * or blank model skips Glide entirely and shows phResId through loadImgSimple, and so does an
 * exception while building.
 */
fun ImageView.loadImg(
    url: Any?,
    phResId: Int = 0,
    errResId: Int = 0,
    isCircle: Boolean = false,
    isCenterCrop: Boolean = false,
    roundRadius: Int = 0,
    topLeftRoundRadius: Int = 0,
    topRightRoundRadius: Int = 0,
    bottomLeftRoundRadius: Int = 0,
    bottomRightRoundRadius: Int = 0,
    isCrossFade: Boolean = false,
    showBlur: Boolean = false,
    showGif: Boolean = true,
    onError: ((Throwable?) -> Unit)? = null,
    imageLoadScene: String? = null,
    imageLoadExtra: Map<String, String>? = null,
) {
    try {
        val loadUrl = normalizeRemoteImageUrl(url)
        // Whitespace-only strings reach this check because normalizeRemoteImageUrl returns blank
        // input untouched.
        if (loadUrl == null || (loadUrl is String && loadUrl.trim().isEmpty())) {
            imageLoadScene?.let {
                // A missing URL is reported with neither a model nor an error.
                ImageLoadReporter.report(
                    it,
                    null,
                    null,
                    imageLoadExtraWithViewContext(imageLoadExtra),
                )
            }
            onError?.invoke(null)
            if (phResId > 0) {
                loadImgSimple(phResId, isCircle)
            }
            return
        }

        // With errResId 0 and phResId 5, 5 becomes the error drawable; if both are 0, no error
        // drawable is set.
        val errRes = if (errResId > 0) errResId else phResId
        // Transformations run in list order: crop, then shape, then blur. Corners are therefore
        // cut on the cropped bitmap, and the blur covers the shaped result.
        val transformations = mutableListOf<BitmapTransformation>()
        if (isCenterCrop) {
            transformations.add(CenterCrop())
        }
        when {
            // Only one shape is applied: circle wins over roundRadius, which wins over the
            // per-corner radii.
            isCircle -> transformations.add(CircleCrop())
            roundRadius > 0 -> transformations.add(RoundedCorners(roundRadius))
            // RoundedCorners takes a single radius, so per-corner values collapse to their
            // largest; 8, 0, 0, 12 rounds every corner by 12.
            topLeftRoundRadius + topRightRoundRadius + bottomLeftRoundRadius + bottomRightRoundRadius > 0 -> {
                val radius = maxOf(
                    topLeftRoundRadius,
                    topRightRoundRadius,
                    bottomLeftRoundRadius,
                    bottomRightRoundRadius,
                )
                if (radius > 0) {
                    transformations.add(RoundedCorners(radius))
                }
            }
        }
        if (showBlur) {
            transformations.add(GlideBlurTransformation())
        }

        var request: RequestBuilder<Drawable> = Glide.with(context).load(loadUrl)
        if (phResId > 0) request = request.placeholder(phResId)
        if (errRes > 0) request = request.error(errRes)
        // All transformations go into one transform call so they chain; a later transform call
        // would replace the earlier ones.
        if (transformations.isNotEmpty()) {
            request = request.apply(RequestOptions().transform(*transformations.toTypedArray()))
        }
        // Scene limits are merged on top, and apply keeps earlier options that these do not set.
        decodeLimitOptions(imageLoadScene)?.let { request = request.apply(it) }
        // Without showGif, an animated image decodes to a still frame.
        if (!showGif) request = request.dontAnimate()

        // Without cross-fade the request also gets dontAnimate, so no transition is played.
        val builder = if (isCrossFade) {
            request.transition(DrawableTransitionOptions.withCrossFade())
        } else {
            request.dontAnimate()
        }

        // Both callbacks return false, so Glide still shows the loaded image or the error drawable
        // itself; the listener only observes.
        builder.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                // The reported model is the one Glide received, which is the normalized URL rather
                // than the caller's argument.
                imageLoadScene?.let {
                    ImageLoadReporter.report(
                        it,
                        model?.toString(),
                        e,
                        imageLoadExtraWithViewContext(imageLoadExtra),
                    )
                }
                onError?.invoke(e)
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean = false
        }).into(this)
    } catch (e: Exception) {
        // The raw caller url is reported here, because normalization itself may be what threw.
        imageLoadScene?.let {
            ImageLoadReporter.report(
                it,
                url?.toString(),
                e,
                imageLoadExtraWithViewContext(imageLoadExtra),
            )
        }
        onError?.invoke(e)
        if (phResId > 0) {
            loadImgSimple(phResId, isCircle)
        }
    }
}

fun ImageView.loadImgSimple(url: Any?, isCircle: Boolean = false) {
    // Null models are ignored silently, and exceptions while starting the request are only logged.
    if (url == null) return
    try {
        // No placeholder, error drawable or listener is set; loadImg uses this to show a
        // placeholder resource id as the model.
        var request = Glide.with(context).load(url)
        if (isCircle) {
            request = request.apply(RequestOptions().transform(CircleCrop()))
        }
        request.into(this)
    } catch (e: Exception) {
        XLog.e(e)
    }
}

fun ImageView.clearImageLoad() {
    // Cancels any pending request into this view and frees its resources, for example before a
    // recycled row reuses the view.
    Glide.with(context).clear(this)
}

/**
 * On API 26 and above, the preview box is the screen size doubled, capped at a 4096px long edge.
 * On API 25 and below, it is the screen size capped at a 1920px long edge and about 2M pixels. For
 * example, 1080x2400 on API 30 gives 2160x4800, scaled to 1843x4096; on API 25 it gives 864x1920,
 * under the pixel cap.
 */
private fun previewTargetSize(imageView: ImageView): Pair<Int, Int> {
    val metrics = imageView.context.resources.displayMetrics
    val screenWidth = metrics.widthPixels.coerceAtLeast(1)
    val screenHeight = metrics.heightPixels.coerceAtLeast(1)
    val lowMemory = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1
    val screenFactor = if (lowMemory) 1 else 2
    var width = screenWidth * screenFactor
    var height = screenHeight * screenFactor

    val maxEdge = if (lowMemory) 1920 else 4096
    val longestEdge = maxOf(width, height)
    if (longestEdge > maxEdge) {
        // Both sides are scaled by the same factor, so the aspect ratio is kept.
        val scale = maxEdge.toDouble() / longestEdge.toDouble()
        width = (width * scale).toInt().coerceAtLeast(1)
        height = (height * scale).toInt().coerceAtLeast(1)
    }

    if (lowMemory) {
        val maxPixels = 2L * 1024L * 1024L
        val pixels = width.toLong() * height.toLong()
        if (pixels > maxPixels) {
            // The square root of the area ratio, applied to each side, brings the area down to the
            // cap.
            val scale = sqrt(maxPixels.toDouble() / pixels.toDouble())
            return (width * scale).toInt().coerceAtLeast(1) to
                (height * scale).toInt().coerceAtLeast(1)
        }
    }
    return width to height
}

/**
 * Decides by the path's extension before any query string, ignoring case: "A.PNG?x=1" is static,
 * while ".gif" or no extension is not, and non-string models never are.
 */
private fun isStaticImageModel(model: Any?): Boolean {
    if (model !is String) return false
    val path = model.substringBefore('?').lowercase()
    return path.endsWith(".jpg") ||
        path.endsWith(".jpeg") ||
        path.endsWith(".png") ||
        path.endsWith(".webp") ||
        path.endsWith(".bmp")
}

/**
 * Shared listener for the Bitmap and Drawable preview branches. Both callbacks return false so
 * that Glide still updates the target.
 */
private fun <T : Any> previewLoadListener(
    imageLoadScene: String?,
    imageLoadExtra: Map<String, String>?,
    imageView: ImageView,
    onResult: ((Boolean) -> Unit)? = null,
): RequestListener<T> = object : RequestListener<T> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<T>,
        isFirstResource: Boolean,
    ): Boolean {
        imageLoadScene?.let {
            ImageLoadReporter.report(
                it,
                model?.toString(),
                e,
                ImageLoadContextHelper.enrich(imageView, imageLoadExtra),
            )
        }
        onResult?.invoke(false)
        return false
    }

    override fun onResourceReady(
        resource: T,
        model: Any,
        target: Target<T>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        onResult?.invoke(true)
        return false
    }
}

/**
 * Decodes within previewTargetSize using AT_MOST downsampling, so the bitmap fits that box.
 * Success or failure is reported through onResult.
 */
fun ImageView.loadPreviewImg(
    url: Any?,
    isCenterCrop: Boolean = false,
    imageLoadScene: String? = "preview_image",
    imageLoadExtra: Map<String, String>? = null,
    onResult: ((Boolean) -> Unit)? = null,
) {
    try {
        val loadUrl = normalizeRemoteImageUrl(url)
        if (loadUrl == null || (loadUrl is String && loadUrl.trim().isEmpty())) {
            imageLoadScene?.let {
                ImageLoadReporter.report(
                    it,
                    null,
                    null,
                    imageLoadExtraWithViewContext(imageLoadExtra),
                )
            }
            onResult?.invoke(false)
            return
        }
        val (targetWidth, targetHeight) = previewTargetSize(this)
        // Hardware bitmaps are disallowed, and API 25 and below decode to RGB_565, half the bytes
        // per pixel, matching previewTargetSize's low-memory branch.
        var options = RequestOptions()
            .disallowHardwareConfig()
            .override(targetWidth, targetHeight)
            .downsample(DownsampleStrategy.AT_MOST)
            .format(
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    DecodeFormat.PREFER_RGB_565
                } else {
                    DecodeFormat.PREFER_ARGB_8888
                },
            )
        if (isCenterCrop) {
            options = options.transform(CenterCrop())
        }
        // Known still formats load as a Bitmap; anything else, such as a GIF or a URL without an
        // extension, uses the default Drawable decode.
        if (isStaticImageModel(loadUrl)) {
            Glide.with(context)
                .asBitmap()
                .load(loadUrl)
                .apply(options)
                .dontAnimate()
                .listener(previewLoadListener(imageLoadScene, imageLoadExtra, this, onResult))
                .into(this)
        } else {
            Glide.with(context)
                .load(loadUrl)
                .apply(options)
                .dontAnimate()
                .listener(previewLoadListener(imageLoadScene, imageLoadExtra, this, onResult))
                .into(this)
        }
    } catch (e: Exception) {
        imageLoadScene?.let {
            ImageLoadReporter.report(
                it,
                url?.toString(),
                e,
                imageLoadExtraWithViewContext(imageLoadExtra),
            )
        }
        // A failure while building the request also ends with onResult(false).
        onResult?.invoke(false)
    }
}
