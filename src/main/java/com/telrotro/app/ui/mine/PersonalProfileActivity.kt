/*
 * Edits the current user's profile through one loop. A picked photo is uploaded, and the upload
 * result is saved as faceURL; nickname or sex edits are saved directly. Every successful save may
 * sync the nickname to OpenIM and then reloads the user, whose uiState emission refills the views
 * through show. When LockedProfileName is on, the nickname field is read-only and its save button
 * is hidden.
 */
package com.telrotro.app.ui.mine

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityPersonalProfileBinding
import com.telrotro.app.utils.LockedProfileName
import com.telrotro.app.vm.PersonalProfileViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.MineUseInfo
import com.telrotro.shybase.model.avatarDisplayUrl
import com.telrotro.shybase.model.canonicalProfileName
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.loadImg
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.utils.XLog
import io.openim.android.ouicore.widget.PhotographAlbumDialog
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.models.UserInfoReq
import java.io.File

/** 个人信息：头像（拍照 / 相册后上传）、昵称（锁定时只读）、性别；昵称改成后同步给 IM。 */
class PersonalProfileActivity : ShyBaseActivity<PersonalProfileViewModel, ActivityPersonalProfileBinding>() {

    private val sexNames by lazy {
        arrayOf(getString(R.string.personal_profile_sex_male), getString(R.string.personal_profile_sex_female))
    }

    private val albumDialog by lazy {
        PhotographAlbumDialog(this).apply {
            setToCrop(false)
            // Only the first path is used. No path gives File(""), which does not exist, so
            // nothing is uploaded; an empty file is skipped too.
            setOnSelectResultListener { paths ->
                val file = File(paths.firstOrNull().orEmpty())
                if (file.exists() && file.length() > 0L) viewModel.uploadImage(file)
            }
        }
    }

    override fun ActivityPersonalProfileBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.personal_profile_title)
        llAvatar.click { albumDialog.show() }
        LockedProfileName.applyReadonly(etNickname, this@PersonalProfileActivity)
        tvSaveNickname.isVisible = !LockedProfileName.isEnabled(this@PersonalProfileActivity)
        tvSaveNickname.click {
            val nickname = etNickname.text.toString().trim()
            if (nickname.isNotEmpty()) viewModel.updateUserinfo(nickname = nickname)
        }
        // Sex is 1 (male) or 2 (female), in the order of sexNames.
        stSex.click {
            AlertDialog.Builder(this@PersonalProfileActivity)
                .setItems(sexNames) { _, which -> viewModel.updateUserinfo(sex = which + 1) }
                .show()
        }
    }

    override fun initObserve() {
        // Only pageStatus 1 with a non-null userInfo refills the views. Other states leave them as
        // they are.
        collectUiState(viewModel.uiState) { state ->
            if (state.pageStatus == 1) state.userInfo?.let { show(it) }
        }
        // A blank url falls back to object_name as the saved faceURL.
        viewModel.avatarUploaded.observe(this) { viewModel.updateUserinfo(faceURL = it.url.ifBlank { it.object_name }) }
        viewModel.updateUserInfoSuccess.observe(this) {
            // Read from the view model. When it is null, no IM call is made.
            viewModel.imSyncNicknameOnSuccess?.let { syncImNickname(it) }
            // Also refreshes the cached user that the mine tab shows.
            viewModel.fetchUserInfo(false)
        }
    }

    override fun initData() {
        viewModel.fetchUserInfo()
    }

    private fun show(user: MineUseInfo) {
        binding.ivAvatar.loadImg(user.avatarDisplayUrl(), isCircle = true)
        binding.stUserId.setRightText(user.uid)
        binding.etNickname.setText(user.canonicalProfileName())
        // Sex 1 or 2 picks a name. Sex 0 or any other value gives an index outside sexNames, so
        // getOrNull returns null and the unset text shows.
        binding.stSex.setRightText(sexNames.getOrNull(user.sex - 1) ?: getString(R.string.personal_profile_sex_unset))
    }

    private fun syncImNickname(nickname: String) {
        // Success does nothing. Failure is only logged with its code and message and is not
        // retried.
        OpenIMClient.getInstance().userInfoManager.setSelfInfo(
            SafeOnBase.bindGlobal<String>({}, { code, error -> XLog.w("PersonalProfile", "IM nickname sync failed: $code $error") }),
            UserInfoReq().apply { setNickname(nickname) },
        )
    }
}
