package io.openim.android.ouicore.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.activity.ComponentActivity
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import io.openim.android.ouicore.R

/**
 * 权限门：所需权限都已授予时直接执行，否则向用户申请，全部授予后执行。
 */
class HasPermissions(private val context: Context, vararg permissions: String) {

    interface OnGrantedListener {
        fun onGranted()
    }

    private val permissions: List<IPermission> = permissions.map { permissionOf(it) }

    /**
     * [showTips] 为 true 时，被拒绝后提示并打开系统权限页；为 false 时只申请一次，不再跟进。
     */
    @JvmOverloads
    fun safeGo(listener: OnGrantedListener, showTips: Boolean = true) {
        if (XXPermissions.isGrantedPermissions(context, permissions)) {
            listener.onGranted()
            return
        }
        val activity = context.findActivity()
        if (activity == null) {
            if (showTips) showToast(context.getString(R.string.open_permissions_tips))
            return
        }
        XXPermissions.with(activity).permissions(permissions).request { _, denied ->
            if (denied.isEmpty()) {
                listener.onGranted()
            } else if (showTips) {
                showToast(activity.getString(R.string.open_permissions_tips))
                XXPermissions.startPermissionActivity(activity, denied)
            }
        }
    }

    companion object {
        /** 读相册：Android 13 以下（设备与 targetSdk 都低于 33）为存储权限，否则为图片与视频权限。 */
        @JvmStatic
        fun forMediaAlbum(activity: Activity): HasPermissions {
            val legacy = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                activity.applicationInfo.targetSdkVersion < Build.VERSION_CODES.TIRAMISU
            val list = if (legacy) {
                listOf(PermissionLists.getReadExternalStoragePermission(), PermissionLists.getWriteExternalStoragePermission())
            } else {
                listOf(PermissionLists.getReadMediaImagesPermission(), PermissionLists.getReadMediaVideoPermission())
            }
            return HasPermissions(activity, *list.map { it.permissionName }.toTypedArray())
        }

        private val known: List<IPermission> by lazy {
            listOf(
                PermissionLists.getCameraPermission(),
                PermissionLists.getRecordAudioPermission(),
                PermissionLists.getBluetoothConnectPermission(),
                PermissionLists.getReadExternalStoragePermission(),
                PermissionLists.getWriteExternalStoragePermission(),
                PermissionLists.getReadMediaImagesPermission(),
                PermissionLists.getReadMediaVideoPermission(),
                PermissionLists.getPostNotificationsPermission(),
                PermissionLists.getSystemAlertWindowPermission(),
            )
        }

        private fun permissionOf(name: String): IPermission =
            known.firstOrNull { it.permissionName == name }
                ?: throw IllegalArgumentException("unsupported permission $name")

        private fun Context.findActivity(): ComponentActivity? {
            var c: Context? = this
            while (c is ContextWrapper) {
                if (c is ComponentActivity) return c
                c = c.baseContext
            }
            return null
        }
    }
}
