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
