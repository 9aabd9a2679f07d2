/*
 * Sets the account and security title and opens the change-password or real-name verification page
 * when the matching row is tapped; it keeps no state and makes no requests.
 */
package com.telrotro.app.ui.mine

import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityAccountSecurityBinding
import com.telrotro.shybase.base.ShyBaseBindingActivity
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.startPage

/** 账号与安全：修改密码、实名认证。 */
class AccountSecurityActivity : ShyBaseBindingActivity<ActivityAccountSecurityBinding>() {

    override fun ActivityAccountSecurityBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.account_security_title)
        stChangePassword.click { startPage(ChangePasswordActivity::class.java) }
        stRealName.click { startPage(RealNameVerificationActivity::class.java) }
    }
}
