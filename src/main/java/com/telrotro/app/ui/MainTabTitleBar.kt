/*
 * Passes the root, the extra height as a float and titleBarBg to ImmersiveTitleBarHelper, which
 * does the sizing; by default it adds 50 dp.
 */
package com.telrotro.app.ui

import com.telrotro.app.databinding.ViewCommonImmersiveTitleBarTransparentBinding
import io.openim.android.ouicore.widget.ImmersiveTitleBarHelper

/** 主 tab 标题栏：背景高度 = 状态栏 + [dp]，标题行排在状态栏之下。 */
fun ViewCommonImmersiveTitleBarTransparentBinding.applyTitleBarBgHeightStatusBarPlusDp(dp: Int = 50) {
    ImmersiveTitleBarHelper.applyTitleBarBackgroundHeight(root, dp.toFloat(), titleBarBg)
}
