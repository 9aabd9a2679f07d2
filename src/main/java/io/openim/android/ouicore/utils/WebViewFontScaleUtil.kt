/*
 * Sets WebView textZoom to the stored font scale as a rounded percentage, so a scale of 1.15 gives
 * 115. The form without a Context uses the cached scale or its default.
 */
package io.openim.android.ouicore.utils

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * WebView 使用固定的文字缩放比例。
 */
fun WebSettings.applyFixedTextZoom() {
    textZoom = WebViewFontScaleUtil.textZoom()
}

fun WebSettings.applyFixedTextZoom(context: Context) {
    textZoom = WebViewFontScaleUtil.textZoom(context)
}

fun WebView.applyFixedTextZoom() {
    settings.applyFixedTextZoom(context)
}

object WebViewFontScaleUtil {
    /** 无 Context 时按缓存档位。 */
    fun textZoom(): Int = Math.round(FontScalePreference.cachedScaleOrDefault() * 100)

    fun textZoom(context: Context): Int = Math.round(FontScalePreference.scale(context) * 100)
}
