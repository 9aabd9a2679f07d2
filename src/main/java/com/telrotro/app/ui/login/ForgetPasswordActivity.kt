package com.telrotro.app.ui.login

import com.telrotro.app.R
import com.telrotro.app.databinding.ViewCommonImmersiveTitleBarTransparentBinding
import com.telrotro.shybase.base.ShyBaseBindingActivity

/** 找回密码页。 */
class ForgetPasswordActivity : ShyBaseBindingActivity<ViewCommonImmersiveTitleBarTransparentBinding>() {
    override fun ViewCommonImmersiveTitleBarTransparentBinding.initView() {
        tvTitleBarTitle.setText(R.string.login_forgot_password_title)
    }
}
