/*
 * Checks ImLoginHelper's login queue against the IM store: concurrent logins share one result, a
 * queued login for another user switches to that user, a queued callback held by nothing else
 * still gets called, a wrong token fails every waiter, a corrupt local database is deleted and the
 * login retried, and logout calls back once. setUp resets the environment and registers two users
 * with their tokens. Each test then idles the main looper before checking the callbacks and the
 * SDK's loginStatus and loginUserID.
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.base.BaseApp
import io.openim.android.sdk.ImServerStore
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ImLoginHelperTest {
    private val store = ImServerStore.getInstance()

    @Before
    fun setUp() {
        // Resets the store and SDK so no login from an earlier test is still active.
        ImTestEnv.start()
        store.registerToken("u1", "t1")
        store.registerToken("u2", "t2")
    }

    @Test
    fun concurrentLoginsWaitForTheFirstAndAllGetItsResult() {
        val first = ImTestEnv.Result()
        val second = ImTestEnv.Result()
        ImLoginHelper.login(first, "u1", "t1")
        // Queued while the first login is still in flight, with the same user and token.
        ImLoginHelper.login(second, "u1", "t1")
        ImTestEnv.idle()
        assertEquals("", first.success)
        assertEquals("", second.success)
        // The queued waiter is called exactly once, not once per attempt.
        assertEquals(1, second.calls)
        // 3 is the status after a success here, while the wrong-token and logout tests expect 1
        // when the SDK is logged out.
        assertEquals(3, OpenIMClient.getInstance().loginStatus)

        // Logged in as u1: the same user succeeds at once, another user is switched to.
        val again = ImTestEnv.Result()
        // No idle is needed: a login for the user already logged in succeeds at once.
        ImLoginHelper.login(again, "u1", "t1")
        assertEquals("", again.success)
        val other = ImTestEnv.Result()
        ImLoginHelper.login(other, "u2", "t2")
        // A different user needs a real login, so the looper must run before the result arrives.
        ImTestEnv.idle()
        assertEquals("", other.success)
        assertEquals("u2", OpenIMClient.getInstance().loginUserID)
    }

    @Test
    fun aLoginForAnotherUserQueuedBehindTheFirstLogsInAsThatUser() {
        val second = ImTestEnv.Result()
        ImLoginHelper.login(ImTestEnv.Result(), "u1", "t1")
        ImLoginHelper.login(second, "u2", "t2")
        ImTestEnv.idle()
        // The second call's user wins. It succeeds and the SDK ends logged in as u2, not u1.
        assertEquals("" to "u2", second.success to OpenIMClient.getInstance().loginUserID)
    }

    @Test
    fun aQueuedCallbackThatNothingElseHoldsStillGetsTheResult() {
        val answers = mutableListOf<String?>()
        ImLoginHelper.login(ImTestEnv.Result(), "u1", "t1")
        // This anonymous callback is referenced only by the helper's queue.
        ImLoginHelper.login(object : OnBase<String> {
            override fun onSuccess(data: String?) { answers.add(data) }
            override fun onError(code: Int, error: String?) { answers.add("error $code") }
        }, "u1", "t1")
        // Requests a collection before the result is delivered, so a callback kept only weakly
        // could be lost and never answer.
        System.gc()
        ImTestEnv.idle()
        // Exactly one answer, the empty success string; no error and no missing call.
        assertEquals(listOf<String?>(""), answers)
    }

    @Test
    fun aWrongTokenFailsEveryWaiterAndLeavesTheSdkLoggedOut() {
        val first = ImTestEnv.Result()
        val second = ImTestEnv.Result()
        ImLoginHelper.login(first, "u1", "wrong")
        // This call has the right token, but it is queued behind the failing one and gets that
        // call's error.
        ImLoginHelper.login(second, "u1", "t1")
        ImTestEnv.idle()
        assertEquals(ImServerStore.ERR_TOKEN_INVALID, first.errorCode)
        assertEquals(ImServerStore.ERR_TOKEN_INVALID, second.errorCode)
        assertNull(first.success)
        assertEquals(1, OpenIMClient.getInstance().loginStatus)
    }

    @Test
    fun aCorruptLocalDatabaseIsDeletedOnceAndTheLoginRetried() {
        // Returns true once the local database file for u1 has been corrupted.
        assertEquals(true, ImLoginHelper.corruptLocalDatabaseForTest("u1"))
        val result = ImTestEnv.Result()
        ImLoginHelper.login(result, "u1", "t1")
        ImTestEnv.idle()
        assertEquals("", result.success)
        // One call means the retry after deleting the database is hidden from the caller.
        assertEquals(1, result.calls)
        val db = File(IM.getStorageDir(), "OpenIM_v3_u1.db")
        // The rebuilt database no longer begins with the corruption marker text.
        assertFalse(db.readBytes().decodeToString().startsWith("NOT_A_SQLITE"))
    }

    @Test
    fun logoutFinishesOnceWhenTheSdkAnswers() {
        val login = ImTestEnv.Result()
        ImLoginHelper.login(login, "u1", "t1")
        ImTestEnv.idle()
        var done = 0
        // logout takes the callback as a lambda; done counts how often it is called.
        ImLoginHelper.logout({ done++ })
        ImTestEnv.idle()
        assertEquals(1, done)
        assertEquals(1, OpenIMClient.getInstance().loginStatus)
    }
}
