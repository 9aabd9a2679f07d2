/*
 * Keeps the font scale level in memory and reads it from SharedPreferences under "font_scale_sp"
 * only while that cache is empty. persist updates the cache and the stored key together. Calling
 * warm early means Context-free callers of cachedScaleOrDefault get the stored level instead of
 * NORMAL.
 */
package io.openim.android.ouicore.utils

import android.content.Context
import kotlin.math.abs

/**
 * 内存缓存档位，避免每次读 SP。
 */
object FontScalePreference {

    private const val SCALE_EPSILON = 0.001f

    @Volatile
    private var cached: FontScaleLevel? = null

    fun warm(context: Context) {
        currentLevel(context)
    }

    fun currentLevel(context: Context): FontScaleLevel {
        // Once filled, the cache is never reread, so only persist changes what callers see.
        cached?.let { return it }
        val key =
            SharedPreferencesUtil.get(context)
                .getString("font_scale_sp")
        return FontScaleLevel.fromKey(key).also { cached = it }
    }

    fun currentScale(context: Context): Float = currentLevel(context).scale

    /** 无 Context 时使用缓存或档位默认值。 */
    fun cachedScaleOrDefault(): Float = cached?.scale ?: FontScaleLevel.NORMAL.scale

    /** 优先按 SP 档位缩放；无法提供 Context 时使用缓存或默认值。 */
    fun scale(context: Context?): Float =
        context?.let { currentScale(it) } ?: cachedScaleOrDefault()

    fun persist(context: Context, level: FontScaleLevel) {
        cached = level
        SharedPreferencesUtil.get(context)
            .setCache("font_scale_sp", level.key)
    }

    /**
     * Floats are compared within 0.001, so 1.15f and 1.1504f match.
     */
    fun matches(current: Float, target: Float): Boolean =
        abs(current - target) < SCALE_EPSILON
}
