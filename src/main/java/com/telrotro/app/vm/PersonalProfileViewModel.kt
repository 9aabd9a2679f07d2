/*
 * Keeps the profile page's state in a StateFlow and runs three repository-backed actions: loading
 * the current user, updating profile fields and uploading an avatar. The load reports through
 * uiState, while the update and the upload report through one-shot events. imSyncNicknameOnSuccess
 * holds the nickname carried by the latest successful update, so a caller can read it after
 * updateUserInfoSuccess fires.
 */
package com.telrotro.app.vm

import com.telrotro.app.utils.LockedProfileName
import com.telrotro.shybase.model.UpLoadImage
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.user.UserCurrentFetcher
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent

import io.openim.android.ouicore.base.BaseApp

import java.io.File

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 个人信息页 VM：维护 UI 状态与原子更新操作。
 */
class PersonalProfileViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(PersonalProfileUiState())
    val uiState: StateFlow<PersonalProfileUiState> = _uiState.asStateFlow()

    /** 更新个人信息成功后通知页面。 */
    val updateUserInfoSuccess = SingleLiveEvent<Unit>()

    /** 头像上传成功：携带上传结果供页面使用。 */
    val avatarUploaded = SingleLiveEvent<UpLoadImage>()

    /** 更新成功后需同步到 IM 的昵称；可能跨线程读写，故为 volatile。 */
    @Volatile
    var imSyncNicknameOnSuccess: String? = null
        private set

    fun fetchUserInfo(showLoading: Boolean = true) {
        launch(showLoading) {
            // Only pageStatus changes here; previously loaded info stays visible during the
            // fetch.
            _uiState.update { it.copy(pageStatus = 0) }
            val info = UserCurrentFetcher.refreshSync()
            if (info != null) {
                _uiState.update { it.copy(pageStatus = 1, userInfo = info) }
            } else {
                // A null result keeps the old info and only sets pageStatus to 3.
                _uiState.update { it.copy(pageStatus = 3) }
            }
        }
    }

    /** 更新用户信息；昵称被锁定时不允许修改昵称。 */
    fun updateUserinfo(nickname: String? = null, faceURL: String? = null, sex: Int? = null) {
        // When the lock is enabled, a call that includes a nickname is dropped as a whole. faceURL
        // and sex from the same call are ignored too, and no event is posted.
        if (nickname != null && LockedProfileName.isEnabled(BaseApp.inst())) {
            return
        }
        // Cleared before launching so that a failed update leaves null rather than the nickname
        // from an earlier call.
        imSyncNicknameOnSuccess = null
        launch {
            MineRepository.updateUserinfo(nickname, faceURL, sex)
            // Runs only after updateUserinfo returns without throwing. It is null when only
            // faceURL or sex changed.
            imSyncNicknameOnSuccess = nickname
            updateUserInfoSuccess.postValue(Unit)
        }
    }

    /** 上传头像文件，成功通知携带上传结果。 */
    fun uploadImage(file: File) {
        launch {
            // If the repository returns null, requireNotNull throws and no event is posted.
            avatarUploaded.postValue(requireNotNull(MineRepository.uploadImage(file)))
        }
    }

}
