package io.openim.android.ouicore.services

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.alibaba.android.arouter.facade.template.IProvider

/** 通话模块服务（ARouter 路由 /CallingService/CallingServiceImp）。 */
interface CallingService : IProvider {
    /** 来电/通话弹窗；[onDismiss] 在弹窗关闭时回调。 */
    fun buildCallDialog(context: Context, onDismiss: DialogInterface.OnDismissListener, flag: Boolean): Dialog?
}
