/*
 * Reads the flag on each call; when the flag is false, titleBarBg keeps whatever image the layout
 * gave it.
 */
package com.telrotro.app.ui

import com.telrotro.app.R
import com.telrotro.app.databinding.ViewCommonImmersiveTitleBarTransparentBinding

/** IM tab 标题栏背景：开关 [R.bool.feature_im_tab_page_background] 打开时使用 IM 背景图。 */
fun ViewCommonImmersiveTitleBarTransparentBinding.applyImTabPageBackgroundIfEnabled() {
    if (root.resources.getBoolean(R.bool.feature_im_tab_page_background)) {
        titleBarBg.setImageResource(R.drawable.bg_im_tab_page)
    }
}
