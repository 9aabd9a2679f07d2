/*
 * Shows a standard confirm dialog with the shared ouicore cancel and confirm strings.
 */
package com.telrotro.shybase.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import io.openim.android.ouicore.R

object CommonDialogShowUtils {
    /** Title, message, cancel and confirm; confirm closes the dialog and runs [onConfirm]. */
    fun showConfirmDialog(context: Context, title: String, message: String, onConfirm: () -> Unit) {
        // AlertDialog closes itself after either button, so cancel needs no listener.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_confirm) { _, _ -> onConfirm() }
            .show()
    }
}
