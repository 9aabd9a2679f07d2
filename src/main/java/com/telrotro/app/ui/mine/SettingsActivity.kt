/*
 * Builds a settings screen that shows the app version, the font size level, the IM log file count
 * and an on/off status for several runtime permissions, and sends taps to other screens, an
 * upgrade check or permission requests. initView wires every row once. Each permission row it
 * binds is recorded in permissionRows, so onResume can re-check grant status after the user
 * returns from the system permission page. The log count is read on the IO dispatcher and written
 * back on the main thread. A Logout flow event closes the screen.
 */
package com.telrotro.app.ui.mine

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivitySettingsBinding
import com.telrotro.app.login.AccountSession
import com.telrotro.app.ui.login.LoginActivity
import com.telrotro.app.utils.AppUpgradeChecker
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.event.FlowBean
import com.telrotro.shybase.event.FlowType
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.startPage
import com.telrotro.shybase.view.CommonDialogShowUtils
import com.telrotro.shybase.view.SettingItemView
import com.telrotro.shybase.vm.BaseViewModel

import io.openim.android.ouicore.data.LoginManager
import io.openim.android.ouicore.event.FlowEvent
import io.openim.android.ouicore.im.ImLogExporter
import io.openim.android.ouicore.utils.FontScaleLevel
import io.openim.android.ouicore.utils.FontScalePreference
import io.openim.android.ouicore.utils.XLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : ShyBaseActivity<BaseViewModel, ActivitySettingsBinding>() {

    /**
     * Filled only by bindRuntimePermission during initView and re-read by refreshPermissionRows on
     * every resume. Rows never bound here, such as stCall below Android 12, are never refreshed.
     */
    private val permissionRows = mutableListOf<Pair<SettingItemView, List<IPermission>>>()

    override fun ActivitySettingsBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.app_settings_title)

        tvLogout.click {
            CommonDialogShowUtils.showConfirmDialog(
                this@SettingsActivity,
                getString(R.string.mine_logout_title),
                getString(R.string.mine_logout_message)
            ) {
                AccountSession.logoutToLogin(this@SettingsActivity)
            }
        }

        // getPackageInfo throws NameNotFoundException if the package is not found. In that case
        // the version row keeps its existing text and the error is only logged.
        try {
            stVersion.setRightText(
                getString(
                    R.string.app_version_v,
                    packageManager.getPackageInfo(packageName, 0).versionName
                )
            )
        } catch (e: PackageManager.NameNotFoundException) {
            XLog.e(e)
        }

        // The font label is read once when the view is built, unlike the permission and log rows,
        // which update in onResume.
        stFontSize.setRightText(getString(fontScaleLabelRes(FontScalePreference.currentLevel(this@SettingsActivity))))
        stFontSize.click {
            startPage(FontSizeActivity::class.java)
        }

        stApp.click {
            // The login page opens when the instance is null or isLogin() is false, because only a
            // true result passes the != true test.
            if (LoginManager.instance?.isLogin() != true) {
                startPage(LoginActivity::class.java)
            } else {
                startPage(AccountSecurityActivity::class.java)
            }
        }

        stViewLogs.click {
            startPage(ImLogViewerActivity::class.java)
        }

        stVersion.click {
            AppUpgradeChecker.check(this@SettingsActivity, true)
        }

        bindRuntimePermission(
            stPermission,
            PermissionLists.getCameraPermission(),
            R.string.settings_toast_camera_granted,
            R.string.settings_toast_camera_rationale
        )
        bindRuntimePermission(
            stMicrophone,
            PermissionLists.getRecordAudioPermission(),
            R.string.settings_toast_microphone_granted,
            R.string.settings_toast_microphone_rationale
        )
        // BLUETOOTH_CONNECT exists only from Android 12 (S). Below that, the row is hidden and
        // never added to permissionRows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bindRuntimePermission(
                stCall,
                PermissionLists.getBluetoothConnectPermission(),
                R.string.settings_toast_call_granted,
                R.string.settings_toast_call_rationale
            )
        } else {
            stCall.visibility = View.GONE
        }
        bindRuntimePermission(
            stStorage,
            albumPermissions(),
            R.string.settings_toast_storage_granted,
            R.string.settings_toast_storage_rationale
        )
        bindRuntimePermission(
            stOverlay,
            PermissionLists.getSystemAlertWindowPermission(),
            R.string.settings_toast_overlay_granted,
            R.string.settings_toast_overlay_rationale
        )
        bindRuntimePermission(
            stNotify,
            PermissionLists.getPostNotificationsPermission(),
            R.string.settings_toast_notify_granted,
            R.string.settings_toast_notify_rationale
        )
    }

    override fun onResume() {
        super.onResume()
        // Re-checking on resume picks up grants the user changed on the system page opened after a
        // denial.
        refreshPermissionRows()
        refreshLogFileCount()
    }

    private fun refreshLogFileCount() {
        // The launch is tied to the activity lifecycle, and the listing runs on IO to keep file
        // access off the main thread. For example, 0 entries clears the right text, while 3
        // entries formats im_log_file_count with 3.
        lifecycleScope.launch {
            val count = withContext(Dispatchers.IO) {
                ImLogExporter.listLogEntries().size
            }
            binding.stViewLogs.setRightText(
                if (count == 0) "" else getString(R.string.im_log_file_count, count)
            )
        }
    }

    private fun bindRuntimePermission(
        row: SettingItemView,
        permission: IPermission,
        grantedToastRes: Int,
        rationaleToastRes: Int
    ) {
        // Wraps the single permission in a list so both overloads share one implementation.
        bindRuntimePermission(row, listOf(permission), grantedToastRes, rationaleToastRes)
    }

    private fun bindRuntimePermission(
        row: SettingItemView,
        permissions: List<IPermission>,
        grantedToastRes: Int,
        rationaleToastRes: Int
    ) {
        // Registering the row here is what lets onResume refresh it later. The status bind below
        // sets the initial on/off text.
        permissionRows.add(row to permissions)
        bindPermissionStatus(row, permissions)
        row.click {
            XXPermissions.with(this)
                .permissions(permissions)
                .request(object : OnPermissionCallback {
                    override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
                        // This branch runs only when nothing in the request was denied. For the
                        // two-permission storage row, one denial is enough to take the rationale
                        // path. In that case the system page opens for the denied entries only.
                        if (deniedList.isEmpty()) {
                            getString(grantedToastRes).showToast()
                            // Updates the row right away with the new grant state after a
                            // successful request.
                            bindPermissionStatus(row, permissions)
                        } else {
                            getString(rationaleToastRes).showToast()
                            // Open the system permission page after the toast has been shown
                            row.postDelayed(
                                { XXPermissions.startPermissionActivity(this@SettingsActivity, deniedList) },
                                800
                            )
                        }
                    }
                })
        }
    }

    private fun refreshPermissionRows() {
        permissionRows.forEach { (row, permissions) ->
            bindPermissionStatus(row, permissions)
        }
    }

    private fun bindPermissionStatus(row: SettingItemView, permissions: List<IPermission>) {
        row.setRightText(
            if (XXPermissions.isGrantedPermissions(this, permissions)) {
                getString(R.string.settings_permission_on)
            } else {
                getString(R.string.settings_permission_off)
            }
        )
    }

    // Legacy storage permissions below Android 13, media permissions otherwise
    private fun albumPermissions(): List<IPermission> {
        // Legacy storage permissions need both the device SDK and the app's targetSdkVersion below
        // 33. For example, a device on Android 12 with a target of 33 still gets the media
        // permissions.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
            applicationInfo.targetSdkVersion < Build.VERSION_CODES.TIRAMISU
        ) {
            listOf(
                PermissionLists.getReadExternalStoragePermission(),
                PermissionLists.getWriteExternalStoragePermission()
            )
        } else {
            listOf(
                PermissionLists.getReadMediaImagesPermission(),
                PermissionLists.getReadMediaVideoPermission()
            )
        }
    }

    override fun initObserve() {
        FlowEvent.observe(this, FlowBean::class.java) {
            // All other flow events are ignored by this screen.
            if (it.event == FlowType.Logout) {
                finish()
            }
        }
    }

    /**
     * This when has no else branch, so it compiles only while these two branches cover every
     * FontScaleLevel. A new level needs its own label here.
     */
    private fun fontScaleLabelRes(level: FontScaleLevel): Int = when (level) {
        FontScaleLevel.NORMAL -> R.string.settings_font_size_normal
        FontScaleLevel.LARGE -> R.string.settings_font_size_large
    }

}
