/*
 * Connects this module's implementations to ouicore's global hooks for networking, image-load
 * failure reporting, the login avatar, the system-user check and the group virtual member count.
 * install must run before ouicore uses these hooks, and calling it again just reassigns them.
 */
package com.telrotro.shybase.facade

import com.telrotro.shybase.repository.GroupRepository
import com.telrotro.shybase.user.SystemUserManager
import io.openim.android.ouicore.facade.OuiCoreFacades
import io.openim.android.ouicore.im.GroupVirtualMemberCount
import io.openim.android.ouicore.utils.OfficialIdentity

/**
 * 向 ouicore 注入本模块提供的网络、图片加载上报、登录用户头像等实现。
 */
object OuiCoreFacadeInstaller {

    fun install() {
        OuiCoreFacades.net = OuiCoreNetProviderImpl
        OuiCoreFacades.imageLoadReporter = ImageLoadFailureReporterImpl
        OuiCoreFacades.loginUserFace = LoginUserFaceProviderImpl
        OfficialIdentity.systemUser = { uid -> SystemUserManager.isSystemUser(uid) }
        // Each lookup calls GroupRepository and keeps only the virtualCount field.
        GroupVirtualMemberCount.fetchVirtualCount = { gid ->
            GroupRepository.getVirtualCount(gid).virtualCount
        }
    }
}
