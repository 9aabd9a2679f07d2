/*
 * One screen for both login and register. showMode sets registerMode and swaps which fields and
 * actions are visible, and the submit button dispatches on that flag. Each submit validates its
 * fields in order and hands them to LoginViewModel. A loggedIn event opens the main page through
 * ARouter and closes this one. The account can be remembered in MMKV and is filled in again on the
 * next open. The FormInputField extensions at the end find a field's EditText and give the trimmed
 * text that the submits read.
 */
package com.telrotro.app.ui.login

import android.widget.EditText
import androidx.core.view.isVisible
import com.alibaba.android.arouter.launcher.ARouter
import com.telrotro.app.R
import com.telrotro.app.databinding.LayoutLogin2Binding
import com.telrotro.app.ui.mine.ImLogViewerActivity
import com.telrotro.app.vm.LoginViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.config.AppConfigManager
import com.telrotro.shybase.utils.MMKVUtil
import com.telrotro.shybase.utils.RegisterNameRules
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.startPage
import io.openim.android.ouicore.widget.FormInputField

/** 登录 / 注册页。 */
class LoginActivity : ShyBaseActivity<LoginViewModel, LayoutLogin2Binding>() {

    /**
     * Set only by showMode. submit reads it to choose between register and login.
     */
    private var registerMode = false

    override fun LayoutLogin2Binding.initView() {
        val remembered = MMKVUtil.getString(KEY_REMEMBERED_ACCOUNT, null)
        // A stored account also pre-checks the remember box, so the next login keeps storing it
        // unless the user unchecks the box.
        if (!remembered.isNullOrEmpty()) {
            usernameInputField.input.setText(remembered)
            rememberAccountCb.isChecked = true
        }
        loginTv.click { showMode(register = false) }
        registerTv.click { showMode(register = true) }
        tvCodeChange.click { viewModel.refreshCaptcha() }
        captchaIv.click { viewModel.refreshCaptcha() }
        loginActions.customerServiceTv.click { showToast(getString(R.string.login_customer_service_tips)) }
        loginActions.diagnosticLogsTv.click { startPage(ImLogViewerActivity::class.java) }
        loginActions.forgotPasswordTv.click { startPage(ForgetPasswordActivity::class.java) }
        loginActions.submit.click { if (registerMode) submitRegister() else submitLogin() }
        // Starts in login mode, which hides the register-only fields whatever the layout declares.
        showMode(register = false)
    }

    override fun initObserve() {
        viewModel.captcha.observe(this) { binding.captchaIv.setImageBitmap(it) }
        viewModel.loggedIn.observe(this) {
            ARouter.getInstance().build("/main/MainActivity").navigation(this)
            finish()
        }
    }

    private fun showMode(register: Boolean) {
        registerMode = register
        val b = binding
        b.loginTv.isSelected = !register
        b.registerTv.isSelected = register
        b.pwdConfirmInputField.isVisible = register
        b.nicknameInputField.isVisible = register
        b.inviteInputField.isVisible = register
        // The captcha row shows only in register mode, and only when AppConfigManager enables the
        // register captcha.
        val captcha = register && AppConfigManager.isRegisterCaptchaEnabled()
        b.llCode.isVisible = captcha
        b.googleCodeInputField.isVisible = !register
        b.rememberAccountCb.isVisible = !register
        b.loginActions.forgotPasswordTv.isVisible = !register
        b.loginActions.submit.setText(if (register) R.string.login_register else R.string.login_login)
        // A captcha is fetched only the first time it is needed. Switching modes back and forth
        // reuses the one already loaded.
        if (captcha && viewModel.captcha.value == null) viewModel.refreshCaptcha()
    }

    private fun submitLogin() {
        val b = binding
        val account = b.usernameInputField.text
        val password = b.pwdInputField.text
        when {
            account.isEmpty() -> return showToast(getString(R.string.login_err_account_empty))
            password.isEmpty() -> return showToast(getString(R.string.login_err_password_empty))
        }
        // The account is saved or removed before the login result arrives, so a failed login still
        // updates the stored account.
        if (b.rememberAccountCb.isChecked) {
            MMKVUtil.putString(KEY_REMEMBERED_ACCOUNT, account)
        } else {
            MMKVUtil.remove(KEY_REMEMBERED_ACCOUNT)
        }
        // The google code is passed as it is, without validation, even when it is empty.
        viewModel.login(account, password, b.googleCodeInputField.text)
    }

    private fun submitRegister() {
        val b = binding
        val account = b.usernameInputField.text
        val password = b.pwdInputField.text
        val nickname = b.nicknameInputField.text
        // null when the captcha row is hidden. That skips the captcha check below and sends null
        // to register.
        val captcha = if (b.llCode.isVisible) b.codeInputField.text else null
        when {
            account.isEmpty() -> return showToast(getString(R.string.login_err_account_empty))
            password.isEmpty() -> return showToast(getString(R.string.login_err_password_empty))
            password != b.pwdConfirmInputField.text ->
                return showToast(getString(R.string.login_err_password_mismatch))
            nickname.isEmpty() -> return showToast(getString(R.string.login_err_nickname_empty))
            // A nickname that fails isHanAndInterpunctOnly is rejected with the han-only message.
            !RegisterNameRules.isHanAndInterpunctOnly(nickname) ->
                return showToast(getString(R.string.login_err_nickname_han_only))
            captcha != null && captcha.isEmpty() -> return showToast(getString(R.string.login_err_captcha_empty))
        }
        // The invite code is not validated and is sent even when empty.
        viewModel.register(account, password, nickname, b.inviteInputField.text, captcha)
    }

    private companion object {
        /**
         * MMKV key that holds the remembered account.
         */
        const val KEY_REMEMBERED_ACCOUNT = "login_remembered_account"
    }
}

/** The field's input box (the EditText declared inside it in the layout). */
internal val FormInputField.input: EditText
    get() = findEditText(this) ?: error("FormInputField without an EditText")

/**
 * Trimmed content of the field's EditText. It throws, through input, when the field has no
 * EditText.
 */
internal val FormInputField.text: String
    get() = input.text.toString().trim()

/**
 * Searches depth-first in child order, so an EditText nested inside an earlier child group wins
 * over a direct EditText child that comes later.
 */
private fun findEditText(group: android.view.ViewGroup): EditText? {
    for (i in 0 until group.childCount) {
        when (val child = group.getChildAt(i)) {
            is EditText -> return child
            is android.view.ViewGroup -> findEditText(child)?.let { return it }
        }
    }
    // No EditText anywhere below this group. The input getter turns this into an error.
    return null
}
