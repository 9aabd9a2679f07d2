/*
 * Builds a dialog that announces a wheel spin result with the prize name and icon at 85% of the
 * screen width; the confirm view dismisses it.
 */
package com.telrotro.app.ui.lottery

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrotro.app.R
import com.telrotro.shybase.model.BigWheelSpinResult
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.loadImg

class LuckyWheelWinDialog(
    context: Context,
    result: BigWheelSpinResult,
) : Dialog(context, io.openim.android.ouicore.R.style.common_dialog) {

    init {
        setContentView(R.layout.dialog_lucky_wheel_win)
        // Clipping is turned off on the decor root so child views drawn past their parent's bounds
        // are not cut off.
        window?.decorView?.let { decor ->
            (decor as? ViewGroup)?.let { root ->
                root.clipChildren = false
                root.clipToPadding = false
            }
        }
        // The width is set after the content view, at 85% of the screen width.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // A blank or missing prize name falls back to the reward text.
        val name = result.prizeName?.takeIf { it.isNotBlank() } ?: result.reward
        findViewById<TextView>(R.id.tvWinPrizeName).text = name
        findViewById<ImageView>(R.id.ivWinPrizeIcon).let { icon ->
            if (!result.prizeIcon.isNullOrBlank()) {
                icon.loadImg(result.prizeIcon)
            } else {
                // Without an icon URL, the score-coin drawable is shown.
                icon.setImageResource(R.drawable.ic_gxt_mall_score_coin)
            }
        }
        findViewById<View>(R.id.tvWinConfirm).click { dismiss() }
    }
}
