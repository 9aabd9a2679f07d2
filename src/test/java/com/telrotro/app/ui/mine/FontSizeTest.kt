/*
 * Checks the font-size page: picking a level updates its preview bubble, and applying stores the
 * level, restarts the task at MainActivity and finishes the page. A page opened afterwards must
 * take the stored scale into its configuration. The stored level persists through
 * FontScalePreference, so tearDown puts it back to NORMAL.
 */
package com.telrotro.app.ui.mine

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.telrotro.app.ui.MainActivity
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.FontScaleLevel
import io.openim.android.ouicore.utils.FontScalePreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Font size: applying a new level stores it, restarts the task at the main page and scales new pages. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class FontSizeTest {

    @After
    fun tearDown() {
        // Resetting to NORMAL keeps the stored level from affecting any later test.
        FontScalePreference.persist(BaseApp.inst(), FontScaleLevel.NORMAL)
    }

    @Test
    fun applyingLargeRestartsAtMainWithTheNewScale() {
        val page = Robolectric.buildActivity(FontSizeActivity::class.java).setup().get()
        // The preview's size at the starting level, to compare against after picking a larger one.
        val normalPx = page.binding.tvPreviewBubble.textSize
        page.binding.rowLarge.root.performClick()
        // The preview update is posted to the main looper, so it is idled before the size is
        // compared.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotEquals(normalPx, page.binding.tvPreviewBubble.textSize)

        // submit2 applies the picked level; until then only the preview had changed.
        page.binding.immersiveTitle.submit2.performClick()

        val context = ApplicationProvider.getApplicationContext<BaseApp>()
        assertEquals(FontScaleLevel.LARGE, FontScalePreference.currentLevel(context))
        val restart = shadowOf(page).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // CLEAR_TASK means the restart replaces every open page, so all of them are rebuilt at the
        // new scale.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(page.isFinishing)
        // A page opened after the change, unrelated to font size, is used to check that new pages
        // pick up the stored scale.
        val next = Robolectric.buildActivity(QlWalletWaitingActivity::class.java).setup().get()
        // The scale must match LARGE.scale within 0.001, since it is a float.
        assertEquals(FontScaleLevel.LARGE.scale, next.resources.configuration.fontScale, 0.001f)
    }
}
