// Stand-in for the QR scan page (a camera preview decoded by zxing-lite through CameraX, which is not served): the
// camera is a device that is not rebuilt here, so the page reads the code from an image the user picks instead and
// hands it on as the camera's result.
package io.openim.android.ouicore.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.king.zxing.util.CodeUtils
import io.openim.android.ouicore.R
import io.openim.android.ouicore.activity.WebViewActivity
import io.openim.android.ouicore.utils.ScanUtils
import io.openim.android.ouicore.utils.showToast

@Route(path = "/ouicore/ScanActivity")
class ScanActivity : AppCompatActivity(), ScanUtils.IHandleScanResult {
    private val picker = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        val bitmap = uri?.let { contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
        val code = bitmap?.let { CodeUtils.parseQRCode(it) }
        if (code == null) {
            if (uri != null) showToast(getString(R.string.scan_no_code))
            finish()
        } else {
            ScanUtils.instance.handleScanResult(this, code, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    override fun showWebView(url: String) {
        startActivity(Intent(this, WebViewActivity::class.java).putExtra("loadUrl", url))
        finish()
    }

    override fun showOtherContent(content: String) {
        AlertDialog.Builder(this).setMessage(content).setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { finish() }.show()
    }

    override fun dismissView() = finish()
}
