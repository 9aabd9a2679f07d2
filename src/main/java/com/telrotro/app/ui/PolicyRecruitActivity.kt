/*
 * Collects four recruit fields, checks locally that none is blank, and hands them to
 * PolicyRecruitViewModel.submit. The view model answers through three channels: uiState toggles
 * the submit button while a request runs, actionError shows its message as a toast, and
 * submitSuccess shows a success toast and closes the screen.
 */
package com.telrotro.app.ui

import androidx.core.content.ContextCompat
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityPolicyRecruitBinding
import com.telrotro.app.vm.PolicyRecruitViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click

/** 主播招募报名：姓名、手机号、直播间链接与简介均必填。 */
class PolicyRecruitActivity : ShyBaseActivity<PolicyRecruitViewModel, ActivityPolicyRecruitBinding>() {

    override fun ActivityPolicyRecruitBinding.initView() {
        immersiveTitle.tvTitleBarTitle.text = getString(R.string.policy_recruit_title)
        // The title and the back icon get the same dark color; the icon gets it through a color
        // filter.
        val dark = ContextCompat.getColor(this@PolicyRecruitActivity, io.openim.android.ouicore.R.color.color_333333)
        immersiveTitle.tvTitleBarTitle.setTextColor(dark)
        immersiveTitle.ivTitleBarLeft.setColorFilter(dark)
        btnSubmitRecruit.click { submit() }
    }

    override fun initObserve() {
        // Disabling the button while submitting keeps a second tap from calling submit again until
        // the state changes.
        collectUiState(viewModel.uiState) { state ->
            binding.btnSubmitRecruit.isEnabled = !state.submitting
            binding.btnSubmitRecruit.text = getString(
                if (state.submitting) R.string.policy_recruit_submitting else R.string.policy_recruit_submit
            )
        }
        viewModel.actionError.observe(this) { message ->
            toast(message)
        }
        viewModel.submitSuccess.observe(this) {
            toast(getString(R.string.policy_recruit_submit_success))
            finish()
        }
    }

    override fun enableImmersionKeyboard(): Boolean = true

    private fun submit() {
        val name = binding.etRecruitName.text.toString().trim()
        val phone = binding.etRecruitPhone.text.toString().trim()
        val liveUrl = binding.etRecruitLiveUrl.text.toString().trim()
        val introduction = binding.etRecruitIntroduction.text.toString().trim()
        // The check runs after trim, so a field of only spaces counts as empty: a name of "  "
        // becomes "" and nothing is sent.
        if (listOf(name, phone, liveUrl, introduction).any { it.isBlank() }) {
            toast(getString(R.string.policy_recruit_fields_required))
            return
        }
        viewModel.submit(name, phone, liveUrl, introduction)
    }
}
