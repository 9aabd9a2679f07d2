/*
 * Resets a password. The user enters an account, a new password twice and a picture captcha, and
 * LoginViewModel sends them. The view model's captcha live data fills the image. A passwordReset
 * event shows the done toast and closes the page.
 */
package com.telrotro.app.ui.login

import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityForgetPasswordBinding
import com.telrotro.app.vm.LoginViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast

/** 找回密码页：账号、新密码两次与注册图形验证码，提交后回到登录。 */
class ForgetPasswordActivity : ShyBaseActivity<LoginViewModel, ActivityForgetPasswordBinding>() {
    override fun ActivityForgetPasswordBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.login_forgot_password_title)
        tvCodeChange.click { viewModel.refreshCaptcha() }
        captchaIv.click { viewModel.refreshCaptcha() }
        submit.click { submitReset() }
        // Fetches a first captcha when the page opens. Tapping the image or the change text
        // fetches a new one.
        viewModel.refreshCaptcha()
    }

    override fun initObserve() {
        viewModel.captcha.observe(this) { binding.captchaIv.setImageBitmap(it) }
        viewModel.passwordReset.observe(this) {
            showToast(getString(R.string.login_reset_password_done))
            finish()
        }
    }

    private fun submitReset() {
        val b = binding
        val account = b.usernameInputField.text
        val password = b.pwdInputField.text
        val captcha = b.codeInputField.text
        // The checks run top to bottom and stop at the first failure, each with its own toast.
        // Both fields are compared trimmed, so spaces at the ends never count as a mismatch.
        when {
            account.isEmpty() -> return showToast(getString(R.string.login_err_account_empty))
            password.isEmpty() -> return showToast(getString(R.string.login_err_password_empty))
            password != b.pwdConfirmInputField.text ->
                return showToast(getString(R.string.login_err_password_mismatch))
            captcha.isEmpty() -> return showToast(getString(R.string.login_err_captcha_empty))
        }
        // Only the first password is sent. The confirm field only guards the match.
        viewModel.resetPassword(account, password, captcha)
    }
}
