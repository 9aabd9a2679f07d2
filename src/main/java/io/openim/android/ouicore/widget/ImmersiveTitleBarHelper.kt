/*
 * Lays out a title bar drawn under the status bar. It stretches the background view by the status
 * bar height and pushes the other direct children down by the same amount, or it clears the bar's
 * backgrounds for a see-through style. The status bar height comes from the platform dimension
 * resource.
 */
package io.openim.android.ouicore.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import io.openim.android.ouicore.R

/**
 * 沉浸式标题栏：背景铺到状态栏下，标题行排在状态栏之下。
 * 标题栏布局的背景图 id 为 titleBarBg。
 */
object ImmersiveTitleBarHelper {

    /**
     * 背景高度 = 状态栏 + [titleHeightDp]；其余直接子视图下移一个状态栏高度。
     * [background] 为空时取标题栏里的 titleBarBg。
     */
    fun applyTitleBarBackgroundHeight(titleBarRoot: View, titleHeightDp: Float, background: View?) {
        val statusBar = statusBarHeight(titleBarRoot)
        val bg = background ?: titleBarRoot.findViewById(R.id.titleBarBg)
        bg?.layoutParams?.let { lp ->
            lp.height = statusBar + (titleHeightDp * titleBarRoot.resources.displayMetrics.density).toInt()
            bg.layoutParams = lp
        }
        if (titleBarRoot is ViewGroup) {
            for (i in 0 until titleBarRoot.childCount) {
                val child = titleBarRoot.getChildAt(i)
                // The background is skipped so it stays at the top under the status bar; children
                // without margin params are left alone.
                if (child === bg) continue
                val lp = child.layoutParams as? ViewGroup.MarginLayoutParams ?: continue
                // topMargin is overwritten rather than added to, so a repeated call does not stack
                // the offset.
                lp.topMargin = statusBar
                child.layoutParams = lp
            }
        }
    }

    /** 透明背景：去掉标题栏底色与背景图。 */
    fun applyTransparentMode(titleBarRoot: View) {
        titleBarRoot.setBackgroundColor(Color.TRANSPARENT)
        titleBarRoot.findViewById<ImageView?>(R.id.titleBarBg)?.apply {
            setImageDrawable(null)
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    private fun statusBarHeight(view: View): Int {
        val res = view.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        // A missing resource gives 0, and layout then proceeds as if there were no status bar.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
