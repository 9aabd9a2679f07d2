// Stand-in for the calling module (voice and video calls: signalling, camera, microphone and their media stack),
// which is not rebuilt here: its call dialog only says so and closes.
package io.openim.android.ouicalling

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.alibaba.android.arouter.facade.annotation.Route
import io.openim.android.ouicore.R
import io.openim.android.ouicore.services.CallingService

@Route(path = "/CallingService/CallingServiceImp")
class CallingServiceImp : CallingService {
    override fun buildCallDialog(context: Context, onDismiss: DialogInterface.OnDismissListener, flag: Boolean): Dialog =
        AlertDialog.Builder(context).setMessage(R.string.call_unavailable)
            .setPositiveButton(android.R.string.ok, null).setOnDismissListener(onDismiss).create()

    override fun init(context: Context?) {}
}
