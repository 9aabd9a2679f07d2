/*
 * Button texts default to string resources read from the activity when the caller passes none. The
 * retry callback runs from the builder's listener, after which AlertDialog closes the dialog
 * itself. The log button's handler is swapped in only once the dialog is shown.
 */
package com.telrotro.app.ui

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.telrotro.app.R

/**
 * 服务异常弹窗：不可取消；主按钮重试（关闭弹窗），“查看日志”打开日志页且弹窗保留。
 */
object ServerErrorDialog {

    fun show(
        activity: Activity,
        message: String,
        onRetry: () -> Unit,
        onViewLogs: () -> Unit,
        buttonText: String = activity.getString(R.string.server_error_retry),
        titleText: String = activity.getString(R.string.server_error_title),
    ) {
        // The null neutral listener still creates the button, which getButton needs below.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(titleText)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(buttonText) { _, _ -> onRetry() }
            .setNeutralButton(R.string.server_error_view_logs, null)
            .create()
        dialog.show()
        // Set after show(): a listener set here replaces the builder's, which would dismiss the
        // dialog, so the user comes back from the logs to the same choice.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener { onViewLogs() }
    }
}
