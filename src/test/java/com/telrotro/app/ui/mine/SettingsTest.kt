/*
 * Opens the settings page as the signed-in user, reads the right-hand values of the version and
 * font rows, follows the account row, and logs out through the confirm dialog. The login page is
 * started from the application context rather than from the page, so it is read from the
 * application's shadow. Its clear-task flag, together with a null login certificate, shows that
 * the session and back stack were dropped.
 */
package com.telrotro.app.ui.mine

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.telrotro.app.ui.login.LoginActivity
import com.telrotro.app.ui.mine.MineTestEnv.Companion.pass
import com.telrotro.app.ui.mine.MineTestEnv.Companion.waitUntil
import com.telrotro.shybase.view.SettingItemView
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Settings: version and font rows, account and security while logged in, logout back to login. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class SettingsTest {
    private lateinit var env: MineTestEnv

    @Before
    fun setUp() {
        env = MineTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun rowsAccountSecurityAndLogout() {
        val page = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("v1.0.0", page.binding.stVersion.rightText())
        assertEquals("标准", page.binding.stFontSize.rightText())

        page.binding.stApp.performClick()
        // The account row opens the account and security page.
        assertEquals(AccountSecurityActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        page.binding.tvLogout.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val app = shadowOf(ApplicationProvider.getApplicationContext<BaseApp>())
        // The login page is started only after time passes on the main looper, so each check moves
        // the clock on a second.
        waitUntil("the login page") { pass(1); app.peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // The flags are masked with FLAG_ACTIVITY_CLEAR_TASK, so other flags may be set alongside
        // it.
        assertTrue(app.nextStartedActivity.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(BaseApp.inst().loginCertificate)
    }

    /**
     * Reads the row's value as its last child. This expects a TextView there, and any other view
     * type throws ClassCastException.
     */
    private fun SettingItemView.rightText() = (getChildAt(childCount - 1) as TextView).text.toString()
}
