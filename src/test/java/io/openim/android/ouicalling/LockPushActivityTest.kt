package io.openim.android.ouicalling

import android.os.Looper
import com.telrotro.app.StartupTestSupport
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LockPushActivityTest {

    @Test
    fun showsTheCallDialogAndClosesWithIt() {
        StartupTestSupport.prepareARouter()

        val activity = Robolectric.buildActivity(LockPushActivity::class.java).setup().get()

        assertFalse(activity.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
