package io.openim.android.ouicalling

import com.telrotro.app.StartupTestSupport
import io.openim.android.ouicore.im.CallDiagnosticLogger
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LockPushActivityTest {

    @Test
    fun withoutCallingServiceClosesQuietlyAndLogs() {
        StartupTestSupport.prepareARouter()

        val activity = Robolectric.buildActivity(LockPushActivity::class.java).setup().get()

        assertTrue(activity.isFinishing)
        val log = File(CallDiagnosticLogger.getLogFilePath()).listFiles().orEmpty().joinToString("") { it.readText() }
        assertTrue(log.contains("calling_service_missing"))
    }
}
