/*
 * A dialog whose view binding is inflated at construction, so mainView is reachable before the
 * dialog is shown; onCreate only attaches it.
 */
package io.openim.android.ouicore.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import io.openim.android.ouicore.R
import io.openim.android.ouicore.databinding.DialogCommonBinding

/** 提示 + 取消/确认的通用对话框；文字与点击由调用方在 show() 后设置。 */
class CommonDialog(activity: Activity) : Dialog(activity, R.style.common_dialog) {

    val mainView: DialogCommonBinding = DialogCommonBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mainView.root)
    }
}
