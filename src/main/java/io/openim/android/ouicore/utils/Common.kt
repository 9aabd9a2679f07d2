/*
 * Collects app-wide helpers: a main-thread handler, overlay window types for lock-screen calls,
 * keyguard and letter checks, and a download that can be stopped. downloadFile streams the
 * bridge's response body into a file path or a MediaStore URI on the io scheduler. Between reads
 * it polls the shared interruptDownload flag, and it deletes the partial target when stopped or
 * failed. The flag is process-wide, so one interruption stops every download in progress, and each
 * new subscription resets the flag to false.
 */
package io.openim.android.ouicore.utils

import android.app.KeyguardManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.WindowManager
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.net.OuiCoreNetBridge
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object Common {

    @JvmField
    val UIHandler: Handler = Handler(Looper.getMainLooper())

    /** 置为 true 时正在进行的 [downloadFile] 停止，结果为 false。 */
    @Volatile
    @JvmField
    var interruptDownload: Boolean = false

    /** 有悬浮窗权限时，把窗口类型设为系统悬浮窗（锁屏来电）。 */
    fun addTypeSystemAlert(lp: WindowManager.LayoutParams) {
        val app = BaseApp.inst()
        // canDrawOverlays exists only from API 23 on. Below that the type is set without a check.
        // From 23 on, without the permission, lp is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(app)) return
        @Suppress("DEPRECATION")
        lp.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
    }

    fun isScreenLocked(): Boolean {
        // A missing keyguard service counts as unlocked.
        val km = BaseApp.inst().getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        return km?.isKeyguardLocked == true
    }

    /**
     * Accepts only ASCII letters, so an empty string or a letter such as é gives false.
     */
    fun isAlpha(s: String): Boolean = s.isNotEmpty() && s.all { it in 'a'..'z' || it in 'A'..'Z' }

    /**
     * 在 IO 线程下载 [url]：[destUri] 为 [Uri.EMPTY] 时写入 [destPath]，否则写入 MediaStore 的 [destUri]。
     * 发出 true 表示完成，false 表示被 [interruptDownload] 中止（已写入的部分被删除）；失败走 onError。
     * 两个目标都没有时返回 null。
     */
    fun downloadFile(url: String, destPath: String?, destUri: Uri): Observable<Boolean>? {
        // Uri.EMPTY selects the file target. Any other URI goes to the content resolver, and
        // destPath is then ignored.
        val toFile = destUri == Uri.EMPTY
        if (toFile && destPath.isNullOrEmpty()) return null
        // The Observable is cold: nothing happens until subscription, and each subscription
        // downloads again.
        return Observable.create<Boolean> { emitter ->
            interruptDownload = false
            val resolver = BaseApp.inst().contentResolver
            var completed = false
            try {
                OuiCoreNetBridge.downloadFile(url).use { body ->
                    val out: OutputStream = if (toFile) {
                        // For this branch destPath was already checked to be non-empty, so the
                        // non-null assertion holds.
                        FileOutputStream(File(destPath!!))
                    } else {
                        resolver.openOutputStream(destUri) ?: throw IOException("cannot open $destUri")
                    }
                    out.use { output ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                            // The flag is checked before each read, so an interrupt takes effect
                            // within one buffer. completed stays false and the loop exits.
                            while (!interruptDownload) {
                                val read = input.read(buffer)
                                if (read == -1) {
                                    completed = true
                                    break
                                }
                                output.write(buffer, 0, read)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Cleanup runs before the error is signalled. tryOnError drops the error when the
                // subscriber has already disposed, instead of sending it to the global handler.
                removePartial(toFile, destPath, destUri)
                emitter.tryOnError(e)
                return@create
            }
            // Reached only when no exception was thrown. An interrupted stream leaves a partial
            // target, which is removed before false is emitted.
            if (!completed) removePartial(toFile, destPath, destUri)
            emitter.onNext(completed)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    private fun removePartial(toFile: Boolean, destPath: String?, destUri: Uri) {
        try {
            if (toFile) {
                destPath?.let { File(it).delete() }
            } else {
                // For MediaStore targets the whole entry is deleted. Delete failures are only
                // logged, so the download's own outcome still reaches the subscriber.
                BaseApp.inst().contentResolver.delete(destUri, null, null)
            }
        } catch (e: Exception) {
            XLog.e(e)
        }
    }
}
