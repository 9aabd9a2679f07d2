/*
 * Checks the IM log viewer: it lists the log files on disk, shows one file's text, returns to the
 * list on back, and exports all logs as a zip shared through a chooser. Two loggers each write one
 * entry first, so two files are expected in the list and in the zip's logs folder, along with a
 * device info entry.
 */
package com.telrotro.app.ui.mine

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.telrotro.app.R
import com.telrotro.app.StartupTestSupport.pumpUntil
import io.openim.android.ouicore.im.CallDiagnosticLogger
import io.openim.android.ouicore.im.StartupDiagnosticLogger
import java.io.File
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * No application class is configured here, unlike the other tests, so the default one is used.
 */
@RunWith(RobolectricTestRunner::class)
class ImLogViewerActivityTest {

    @Test
    fun listsLogsShowsOneAndExportsAllAsZip() {
        // Each logger writes its own file, which gives the two files counted below.
        StartupDiagnosticLogger.w(phase = "config_await_fail", detail = "error=test")
        CallDiagnosticLogger.e("lock_push_fail", "reason=test")
        val app = RuntimeEnvironment.getApplication()

        val activity = Robolectric.buildActivity(ImLogViewerActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.lv_log_files)!!
        // The list is filled after the page starts, so the test pumps until it has at least one
        // item.
        pumpUntil { (list.adapter?.count ?: 0) > 0 }
        assertEquals(2, list.adapter.count)

        list.performItemClick(null, 0, 0)
        val content = activity.findViewById<TextView>(R.id.tv_log_content)!!
        pumpUntil { content.text.isNotEmpty() }
        // Opening a file shows its text view in place of the list; back must hide it and show the
        // list again.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sv_log_content)!!.visibility)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.VISIBLE, list.visibility)

        activity.findViewById<View>(R.id.btn_log_export)!!.performClick()
        var chooser: Intent? = null
        // The chooser is started from the application, not the page, so its queue is polled and
        // the intent kept once it appears.
        pumpUntil { shadowOf(app).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/zip", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared uri's last segment names the zip inside the app's im_log_export folder, which
        // is opened directly from disk.
        val zip = File(File(app.filesDir, "im_log_export"), uri.lastPathSegment!!)
        val names = ZipFile(zip).use { z -> z.entries().toList().map { it.name } }
        assertTrue(names.contains("device_info.txt"))
        // Only the two log files sit under logs/; device_info.txt is at the top level.
        assertEquals(2, names.count { it.startsWith("logs/") })
    }
}
