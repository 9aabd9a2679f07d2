/*
 * Submits the real name, the ID card number and the front and back object names through
 * MineRepository with showLoading set, then fires submitSuccess once.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent

class VerificationViewModel : BaseViewModel() {

    /** 实名资料已提交（待审核）。 */
    val submitSuccess = SingleLiveEvent<Unit>()

    fun submit(realName: String, idCardNo: String, frontObjectName: String, backObjectName: String) {
        launch(showLoading = true) {
            MineRepository.submitRealName(realName, idCardNo, frontObjectName, backObjectName)
            submitSuccess.value = Unit
        }
    }
}
