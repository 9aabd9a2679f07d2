/*
 * A bottom sheet offering the camera or the gallery, where either choice ends by passing one local
 * file path to the listener. A one-off ActivityResult launcher is registered on the host's
 * registry at click time. Registering with an explicit key and no lifecycle owner is allowed at
 * any time, unlike registerForActivityResult once the activity has started. Each launcher
 * unregisters itself on its first result. Gallery picks are copied on a shared background thread
 * and delivered on the UI thread. Nothing happens unless the activity is a ComponentActivity.
 */
package io.openim.android.ouicore.widget

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import io.openim.android.ouicore.R
import io.openim.android.ouicore.utils.CameraCaptureHelper
import io.openim.android.ouicore.utils.GetFilePathFromUri
import io.openim.android.ouicore.utils.HasPermissions
import io.openim.android.ouicore.utils.showToast
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * 拍照 / 从相册选择 的底部选择框，选中后以本地文件路径回调。
 */
class PhotographAlbumDialog(private val activity: Activity) : Dialog(activity, R.style.common_dialog) {

    private var onSelectResult: ((List<String>) -> Unit)? = null

    /** 调用方只传 false：不提供裁剪。 */
    private var toCrop = false

    fun setToCrop(crop: Boolean) {
        toCrop = crop
    }

    fun setOnSelectResultListener(listener: (List<String>) -> Unit) {
        onSelectResult = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_photograph_album)
        findViewById<View>(R.id.photograph)!!.setOnClickListener {
            dismiss()
            // takePhoto runs only after camera permission is granted.
            HasPermissions(activity, Manifest.permission.CAMERA).safeGo(object : HasPermissions.OnGrantedListener {
                override fun onGranted() {
                    takePhoto()
                }
            })
        }
        findViewById<View>(R.id.album)!!.setOnClickListener {
            dismiss()
            pickFromAlbum()
        }
        findViewById<View>(R.id.cancel)!!.setOnClickListener { dismiss() }
    }

    private fun takePhoto() {
        val host = activity as? ComponentActivity ?: return
        // The output file is created before the camera launches; if creating it fails, a toast is
        // shown and nothing is launched.
        val file = try {
            CameraCaptureHelper.newCameraOutputFile()
        } catch (e: Exception) {
            showToast(activity.getString(R.string.camera_punch_failed))
            return
        }
        launchOnce(host, ActivityResultContracts.StartActivityForResult(), CameraCaptureHelper.buildTakePhotoIntent(activity, file)) { result ->
            if (result.resultCode == Activity.RESULT_OK && file.exists() && file.length() > 0L) {
                onSelectResult?.invoke(listOf(file.absolutePath))
            } else if (result.resultCode == Activity.RESULT_OK) {
                showToast(activity.getString(R.string.camera_punch_failed))
            }
        }
    }

    private fun pickFromAlbum() {
        val host = activity as? ComponentActivity ?: return
        launchOnce(host, ActivityResultContracts.GetContent(), "image/*") { uri: Uri? ->
            if (uri == null) return@launchOnce
            // Copying the picked content may take a while, so it runs off the main thread.
            io.execute {
                val path = GetFilePathFromUri.getFileAbsolutePath(activity, uri)
                activity.runOnUiThread {
                    // Before the listener runs, the copied path must name an existing file;
                    // otherwise the pick is dropped without notice.
                    if (!path.isNullOrEmpty() && File(path).exists()) onSelectResult?.invoke(listOf(path))
                }
            }
        }
    }

    private fun <I, O> launchOnce(
        host: ComponentActivity,
        contract: androidx.activity.result.contract.ActivityResultContract<I, O>,
        input: I,
        callback: (O) -> Unit,
    ) {
        // A one-slot array lets the callback reach the launcher that register is still creating,
        // so the callback can unregister it.
        val holder = arrayOfNulls<ActivityResultLauncher<I>>(1)
        // The counter makes every key unique, so concurrent launches never replace each other's
        // pending callback in the registry.
        val launcher = host.activityResultRegistry.register("PhotographAlbumDialog#${keys.incrementAndGet()}", contract) { out ->
            holder[0]?.unregister()
            callback(out)
        }
        holder[0] = launcher
        launcher.launch(input)
    }

    private companion object {
        val keys = AtomicInteger()
        /**
         * One single-thread executor is shared by all dialogs, so copies run one after another.
         */
        val io = Executors.newSingleThreadExecutor()
    }
}
