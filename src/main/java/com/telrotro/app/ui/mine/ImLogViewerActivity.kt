/*
 * Lists diagnostic log files, shows the text of a tapped file, and exports either every file or
 * the shown file as a zip to share. The screen has two modes, kept in step by showList and
 * openFile. In list mode openedFile is null and the back callback is disabled. In file mode both
 * are set, so back returns to the list instead of closing the screen. Listing, reading and zipping
 * run on Dispatchers.IO inside lifecycleScope, and the views are updated after switching back.
 */
package com.telrotro.app.ui.mine

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.telrotro.app.BuildConfig
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityImLogViewerBinding
import com.telrotro.app.utils.DeviceInfoUtil
import com.telrotro.shybase.utils.click
import io.openim.android.ouicore.base.FixedFontScaleAppCompatActivity
import io.openim.android.ouicore.im.ImLogExporter
import io.openim.android.ouicore.utils.showToast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 诊断日志：列出日志文件，点开查看末尾内容；导出全部或当前文件为 zip 并分享。登录前也可进入。
 */
class ImLogViewerActivity : FixedFontScaleAppCompatActivity() {
    private lateinit var binding: ActivityImLogViewerBinding
    /**
     * Filled by loadEntries. List positions index straight into it, so the adapter must always be
     * built from this same list.
     */
    private var entries: List<ImLogExporter.LogFileEntry> = emptyList()

    /** The file shown; null while the list is shown. */
    private var openedFile: File? = null

    /**
     * Starts disabled, so back closes the activity until a file is opened.
     */
    private val backToList = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            showList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImLogViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(this, backToList)
        // getOrNull ignores a position outside entries instead of throwing.
        binding.lvLogFiles.setOnItemClickListener { _, _, position, _ ->
            entries.getOrNull(position)?.let { openFile(it.file) }
        }
        binding.btnLogExport.click { export() }
        loadEntries()
    }

    private fun loadEntries() {
        lifecycleScope.launch {
            entries = withContext(Dispatchers.IO) { ImLogExporter.listLogEntries() }
            binding.lvLogFiles.adapter = ArrayAdapter(
                this@ImLogViewerActivity,
                android.R.layout.simple_list_item_1,
                entries.map {
                    getString(R.string.im_log_viewer_item_fmt, it.name, ImLogExporter.formatSize(it.sizeBytes))
                },
            )
            // Runs only after entries is set, so the empty view and the export button reflect the
            // loaded list.
            showList()
        }
    }

    private fun showList() {
        openedFile = null
        backToList.isEnabled = false
        binding.tvLogTitle.setText(R.string.im_log_viewer_title)
        binding.btnLogExport.setText(R.string.im_log_viewer_export_all)
        binding.svLogContent.visibility = View.GONE
        // With no entries the list is hidden, the empty text is shown and export is disabled.
        binding.lvLogFiles.visibility = if (entries.isEmpty()) View.GONE else View.VISIBLE
        binding.tvLogEmpty.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
        binding.btnLogExport.isEnabled = entries.isNotEmpty()
    }

    private fun openFile(file: File) {
        lifecycleScope.launch {
            // A read failure shows an empty page rather than abandoning the open.
            val text = withContext(Dispatchers.IO) { runCatching { ImLogExporter.readLogText(file) }.getOrDefault("") }
            openedFile = file
            backToList.isEnabled = true
            binding.tvLogTitle.text = file.name
            binding.btnLogExport.setText(R.string.im_log_viewer_export_one)
            binding.tvLogContent.text = text
            binding.lvLogFiles.visibility = View.GONE
            binding.tvLogEmpty.visibility = View.GONE
            binding.svLogContent.visibility = View.VISIBLE
        }
    }

    private fun export() {
        // Captured before the coroutine starts, so the zip matches the mode at tap time even if
        // the user goes back while it is being built.
        val file = openedFile
        lifecycleScope.launch {
            val zip = withContext(Dispatchers.IO) {
                val info = deviceInfo()
                if (file != null) {
                    ImLogExporter.createExportZipForFile(this@ImLogViewerActivity, file, info)
                } else {
                    ImLogExporter.createExportZip(this@ImLogViewerActivity, info)
                }
            }
            // A null zip from either exporter means the export failed, and nothing is shared.
            if (zip == null) {
                showToast(getString(R.string.im_log_viewer_export_failed))
                return@launch
            }
            ImLogExporter.shareExportFile(this@ImLogViewerActivity, zip, getString(R.string.im_log_viewer_share_title))
        }
    }

    /**
     * Builds four newline-ended key=value lines: the stored device UUID, the application id with
     * version name and code, manufacturer and model, and the Android release with its API level.
     */
    private fun deviceInfo(): String =
        "device_uuid=${DeviceInfoUtil.getDeviceUuid(applicationContext)}\n" +
            "app=${BuildConfig.APPLICATION_ID} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})\n" +
            "device=${Build.MANUFACTURER} ${Build.MODEL}\n" +
            "android=${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n"
}
