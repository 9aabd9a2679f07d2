/*
 * Checks that BaseApp tracks created activities in ActivityManager's stack and flips
 * isAppBackground as activities start and are destroyed. finishAllExceptActivity only marks them
 * finishing; the test then drives each lifecycle to destroy before checking the stack and
 * background state.
 */
package io.openim.android.ouicore.base

import androidx.activity.ComponentActivity
import io.openim.android.ouicore.utils.ActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ActivityStackTest {

    /**
     * A separate class, so the stack holds two distinct activity types.
     */
    class SecondActivity : ComponentActivity()

    @Test
    fun appTracksItsActivitiesForegroundStateAndFinishesThemAll() {
        val app = BaseApp.inst()
        /**
         * Before any activity starts, the app reports itself as in the background.
         */
        assertEquals(true, app.isAppBackground.value)
        val first = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val second = Robolectric.buildActivity(SecondActivity::class.java).setup()
        assertEquals(false, app.isAppBackground.value)
        assertTrue(ActivityManager.getActivityStack().containsAll(listOf(first.get(), second.get())))

        ActivityManager.finishAllExceptActivity()

        assertTrue(first.get().isFinishing)
        assertTrue(second.get().isFinishing)
        /**
         * Finishing alone does not run the lifecycle under Robolectric; destroy is what removes
         * each activity from the stack and sets the app back to background.
         */
        first.pause().stop().destroy()
        second.pause().stop().destroy()
        assertEquals(true, app.isAppBackground.value)
        assertFalse(ActivityManager.getActivityStack().contains(first.get()))
        assertFalse(ActivityManager.getActivityStack().contains(second.get()))
    }
}
