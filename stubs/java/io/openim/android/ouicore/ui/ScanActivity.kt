// Stand-in for the QR scan page (a camera preview decoded by zxing-lite through CameraX, which is not served): the
// camera is a device that is not rebuilt here, so the page only says so and closes.
package io.openim.android.ouicore.ui

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import io.openim.android.ouicore.R

@Route(path = "/ouicore/ScanActivity")
class ScanActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialog.Builder(this).setMessage(R.string.scan_unavailable)
            .setPositiveButton(android.R.string.ok, null).setOnDismissListener { finish() }.show()
    }
}
