/*
 * Two font scale levels, each with a stored key and a scale factor, plus a lenient lookup from key
 * to level.
 */
package io.openim.android.ouicore.utils

/** 字体大小档位：普通 / 大 */
enum class FontScaleLevel(val key: String, val scale: Float) {
    NORMAL("normal", 1.0f),
    LARGE("large", 1.15f);

    companion object {
        fun fromKey(key: String?): FontScaleLevel =
            when {
                key.isNullOrBlank() -> NORMAL
                // These two keys belong to no level yet resolve to LARGE.
                key == "xlarge" || key == "xxlarge" -> LARGE
                else -> entries.firstOrNull { it.key == key } ?: NORMAL
            }
    }
}
