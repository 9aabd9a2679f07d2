/*
 * Shows a payment-password prompt in the common dialog style and passes the entered password back
 * through a callback.
 */
package com.telrotro.app.ui.mine

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.telrotro.app.R
import com.telrotro.app.databinding.DialogQlPaymentPasswordBinding
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast

/**
 * Asks for the payment password. Confirm with a non-blank password closes the dialog and hands it
 * to [onConfirm]; cancel closes it without a call.
 */
class QlPaymentPasswordDialog(
    context: Context,
    private val onConfirm: (password: String) -> Unit,
) : Dialog(context, io.openim.android.ouicore.R.style.common_dialog) {

    private val binding = DialogQlPaymentPasswordBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The width is 85% of the screen width; for example, 1080 px gives 918 px. The height
        // wraps the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.85f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        binding.btnCancel.click { dismiss() }
        binding.btnConfirm.click {
            // The input is trimmed, so a password of only spaces counts as empty and keeps the
            // dialog open with a toast.
            val password = binding.etPayPassword.text.toString().trim()
            if (password.isEmpty()) {
                context.getString(R.string.ql_pay_password_empty).showToast()
                return@click
            }
            // The dialog is dismissed before onConfirm runs, so the callback never runs while this
            // dialog is still showing.
            dismiss()
            onConfirm(password)
        }
    }
}
