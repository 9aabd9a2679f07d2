/*
 * Picks the square size, in pixels, at which avatars are decoded.
 */
package io.openim.android.ouicore.utils

import android.widget.ImageView

/** 头像解码边长：取视图尺寸（已测量或布局给定），未知时 48dp。 */
object AvatarDecodeSize {

    private const val DEFAULT_DP = 48

    fun overridePx(view: ImageView): Int {
        val lp = view.layoutParams
        // Takes the largest of the measured and layout sizes. Negative layout constants such as
        // MATCH_PARENT lose to 0.
        val size = maxOf(view.width, view.height, lp?.width ?: 0, lp?.height ?: 0)
        if (size > 0) return size
        // Example: density 2.0 gives 96 px. The result is never below 1.
        return (DEFAULT_DP * view.resources.displayMetrics.density).toInt().coerceAtLeast(1)
    }
}
