/*
 * Runs the change-password screen. initView sets up the three password fields and keeps the
 * confirm button enabled only while all three are filled and the new and repeated entries match.
 * It also wires the forgot-password link and checks the input again on confirm before calling
 * viewModel.modifyPassword. initObserve turns each modifySuccess value into toast text through
 * toastMessageFromApiString.
 */
package com.telrotro.app.ui.mine

import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityChangePasswordBinding
import com.telrotro.app.ui.login.ForgetPasswordActivity
import com.telrotro.app.vm.ChangePasswordViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.utils.VerifyUtils
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.startPage
import org.json.JSONObject

class ChangePasswordActivity : ShyBaseActivity<ChangePasswordViewModel, ActivityChangePasswordBinding>() {

    /** Extracts a readable message from a raw API response: "data" first, then "errMsg", else the trimmed text. */
    private fun toastMessageFromApiString(raw: String?): String {
        // A null input gives an empty string. A blank but non-null input is returned as is,
        // untrimmed.
        if (raw.isNullOrBlank()) return raw.orEmpty()
        val trimmed = raw.trim()
        // Non-JSON text such as " done " is shown trimmed, as "done".
        if (!trimmed.startsWith("{")) return trimmed
        return try {
            val json = JSONObject(trimmed)
            // For example, {"data":"ok"} yields "ok", and a non-string data value such as an
            // object yields its JSON text.
            val fromData = if (json.has("data") && !json.isNull("data")) {
                when (val d = json.get("data")) {
                    is String -> d
                    else -> d.toString()
                }.trim()
            } else {
                ""
            }
            // For {"data":null,"errMsg":"bad"} the result is "bad". If both are empty, the whole
            // trimmed JSON text is shown.
            fromData.ifEmpty { json.optString("errMsg", "").trim().ifEmpty { trimmed } }
        } catch (_: Throwable) {
            trimmed
        }
    }

    override fun ActivityChangePasswordBinding.initView() {
        val b = this
        b.immersiveTitle.tvTitleBarTitle.setText(R.string.change_password_title)
        b.pwdOld.setHint(getString(R.string.pwd_hint_old))
        b.pwdNew.setHint(getString(R.string.pwd_hint_new))
        b.pwdAgain.setHint(getString(R.string.pwd_hint_new_again))

        b.pwdOld.pwdView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // This applies the same enable rule as repeatWatcher, with s standing in for the
            // old-password text.
            override fun afterTextChanged(s: Editable) {
                val on = s.isNotEmpty() &&
                    b.pwdNew.text == b.pwdAgain.text &&
                    b.pwdNew.text.isNotEmpty() &&
                    b.pwdAgain.text.isNotEmpty()
                b.tvSure.isEnabled = on
            }
        })
        val repeatWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val on = b.pwdOld.text.isNotEmpty() &&
                    b.pwdNew.text == b.pwdAgain.text &&
                    b.pwdNew.text.isNotEmpty() &&
                    b.pwdAgain.text.isNotEmpty()
                b.tvSure.isEnabled = on
            }
        }
        // The new and repeated fields share one watcher, so editing either keeps the button current.
        b.pwdNew.pwdView.addTextChangedListener(repeatWatcher)
        b.pwdAgain.pwdView.addTextChangedListener(repeatWatcher)

        // Assigning flags replaces every other paint flag, so anti-aliasing has to be switched
        // back on afterwards.
        b.tvFind.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        b.tvFind.paint.isAntiAlias = true

        b.tvFind.click {
            this@ChangePasswordActivity.startPage(ForgetPasswordActivity::class.java)
        }

        // A boolean resource decides whether the recover-password row is shown at all.
        val showRecover = resources.getBoolean(
            io.openim.android.ouicore.R.bool.config_change_password_show_recover_link,
        )
        b.rowRecoverPassword.visibility = if (showRecover) View.VISIBLE else View.GONE

        b.tvSure.click {
            val old = binding.pwdOld.text
            val pwd = binding.pwdNew.text
            val pwd2 = binding.pwdAgain.text
            // The checks run in order and only the first failure is toasted. The isPwd strength
            // rule is enforced only here, not by the watchers.
            when {
                old.isEmpty() -> {
                    showToast(getString(R.string.toast_enter_old_pwd))
                    return@click
                }
                pwd.isEmpty() -> {
                    showToast(getString(R.string.toast_enter_new_pwd))
                    return@click
                }
                pwd2.isEmpty() -> {
                    showToast(getString(R.string.toast_enter_new_pwd_again))
                    return@click
                }
                pwd != pwd2 -> {
                    showToast(getString(R.string.login_error_pwd_mismatch))
                    return@click
                }
                !VerifyUtils.isPwd(pwd, this@ChangePasswordActivity) -> {
                    showToast(getString(R.string.pwd_rule_mix))
                    return@click
                }
            }
            // The repeated entry equals the new one once the checks above pass.
            viewModel.modifyPassword(b.pwdOld.text, b.pwdAgain.text)
        }
    }

    override fun initObserve() {
        viewModel.modifySuccess.observe(this) { msg ->
            showToast(toastMessageFromApiString(msg))
        }
    }
}
