/*
 * Changes the account password through MineRepository inside BaseViewModel's launch. The server's
 * reply text, which may be null, is published once through modifySuccess.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent

class ChangePasswordViewModel : BaseViewModel() {

    /** 修改成功：服务端返回的提示文本（可能为空）。 */
    val modifySuccess = SingleLiveEvent<String?>()

    fun modifyPassword(oldPassword: String, newPassword: String) {
        launch {
            modifySuccess.value = MineRepository.changePassword(oldPassword, newPassword)
        }
    }
}
