/*
 * Checks that logoutThenReset clears the certificate and the peers' online statuses before it
 * calls back. The test seeds a logged-in user and one online peer, logs out, runs the main looper,
 * and then checks the state seen inside the callback and afterwards.
 */
package io.openim.android.ouicore.data

import android.os.Looper
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.UserOnlineStatusManager
import io.openim.android.sdk.models.UsersOnlineStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class LoginManagerTest {

    @Test
    fun logoutClearsTheSessionBeforeCallingBack() {
        BaseApp.inst().loginCertificate = LoginCertificate().apply { userID = "u1" }
        val peers = UserOnlineStatusManager.instance
        // Seeds an online peer so the test can see it cleared by logout.
        peers.onUserStatusChanged(UsersOnlineStatus().apply { userID = "amy"; status = UserOnlineStatusManager.STATUS_ONLINE })
        assertTrue(peers.isOnline("amy"))
        val manager = LoginManager.getInstance()!!
        assertTrue(manager.isLogin())
        // Stays null if the callback never runs, so the assertion below also proves it was called.
        var loggedInAtCallback: Boolean? = null

        // The callback records isLogin() at the moment it runs, which shows the session is already
        // cleared by then.
        manager.logoutThenReset { loggedInAtCallback = manager.isLogin() }
        // The logout finishes through work posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, loggedInAtCallback)
        assertNull(BaseApp.inst().loginCertificate)
        assertFalse(LoginManager.instance!!.isLogin())
        // The next account starts without the last one's peers' statuses.
        assertFalse(peers.isOnline("amy"))
    }
}
