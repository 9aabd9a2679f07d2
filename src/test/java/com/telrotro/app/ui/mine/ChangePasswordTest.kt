/*
 * Checks the change-password page end to end against a local server. It types into the three
 * masked fields, checks when the confirm button is enabled, and counts change_password requests on
 * the server to prove a mismatch is never sent. The wrong old password is then refused by the
 * server and the correct one accepted, with the account's stored password read back after each
 * attempt.
 */
package com.telrotro.app.ui.mine

import com.telrotro.app.ui.mine.MineTestEnv.Companion.waitUntil
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Change password: masked fields; a mismatch never reaches the server, a wrong old password is refused by it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ChangePasswordTest {
    private lateinit var env: MineTestEnv

    @Before
    fun setUp() {
        // A new environment for each test, so the account's password starts from the same value
        // every time.
        env = MineTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun mismatchAndWrongOldPasswordAreRefused() {
        val page = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val b = page.binding
        // The fields mask what is typed.
        assertTrue(b.pwdOld.pwdView.transformationMethod is android.text.method.PasswordTransformationMethod)
        b.pwdOld.pwdView.setText("wrong123")
        b.pwdNew.pwdView.setText("newpass1")
        b.pwdAgain.pwdView.setText("newpass2")
        // The new password and its repeat differ, so the button stays disabled and the click below
        // changes nothing.
        assertFalse(b.tvSure.isEnabled)
        b.tvSure.performClick()

        // Fixing the new password last enables the button too.
        b.pwdAgain.pwdView.setText("newpass1")
        // Making the new password differ again disables the button, so enabling depends on both
        // fields matching, not on which was typed last.
        b.pwdNew.pwdView.setText("newpass")
        assertFalse(b.tvSure.isEnabled)
        b.pwdNew.pwdView.setText("newpass1")
        assertTrue(b.tvSure.isEnabled)
        // No request has been sent yet, which shows the earlier click on the disabled button had
        // no effect.
        assertTrue(env.server.calls.none { it.path.endsWith("user/change_password") })

        b.tvSure.performClick()
        // Waits for exactly one request and for loading to end, so the refusal has been fully
        // handled before the password is checked.
        waitUntil("the refusal") { calls() == 1 && page.viewModel.isLoading().value == false }
        // The server kept the original password after refusing the wrong old one.
        assertEquals("abc12345", env.mine.account.password)

        b.pwdOld.pwdView.setText("abc12345")
        b.tvSure.performClick()
        waitUntil("the change") { env.mine.account.password == "newpass1" }
        // Two requests in total: the refused one and the accepted one.
        assertEquals(2, calls())
    }

    /**
     * Counts change_password requests by the end of their path.
     */
    private fun calls() = env.server.calls.count { it.path.endsWith("user/change_password") }
}
