/*
 * Runs LockPushActivity under Robolectric after preparing ARouter. The activity must stay open
 * while its dialog is shown and finish once the dialog is dismissed. The second case empties
 * ARouter's route warehouse by reflection, which makes the activity finish during setup.
 */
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
        // Dialog delivers its dismiss listener through a posted message, so the main looper is
        // idled before the finish check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closesWhenTheCallingServiceIsMissing() {
        StartupTestSupport.prepareARouter()
        // With no routes the calling service cannot be found.
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)

        assertTrue(Robolectric.buildActivity(LockPushActivity::class.java).setup().get().isFinishing)
    }
}
