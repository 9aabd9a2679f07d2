/*
 * Gives IM tests a fresh start: an empty store, no SDK user left from an earlier test, and an SDK
 * initialised again on the current test's files directory. idle() runs the main looper, where the
 * SDK's callbacks are delivered. Result records the answer of a single login or similar call.
 */
package io.openim.android.ouicore.im

import android.os.Looper
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.sdk.ImServerStore
import io.openim.android.sdk.listener.OnBase
import org.robolectric.Shadows.shadowOf

/** Test set-up of the IM stand-in: a fresh store and an SDK initialised on this test's files dir. */
object ImTestEnv {
    /**
     * Counter that makes each start() install a host that has not been used before.
     */
    private var seq = 0

    fun start() {
        // Clears the store's users, tokens and messages.
        ImServerStore.getInstance().reset()
        // Forget the SDK user of an earlier test (the SDK is logged out, so this finishes at once).
        ImLoginHelper.logout({})
        // A new host makes IM.initSdk initialise again, on this test's files dir.
        AppEndpointHosts.installFromApp("im-test-${++seq}.localhost")
        // Throws if the SDK cannot initialise, so a test fails here and not later on an obscure
        // call.
        check(IM.initSdk(BaseApp.inst(), isDebug = true))
    }

    /**
     * Runs everything queued on the main looper, including tasks posted while it runs.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Records the one answer of a callback. */
    class Result : OnBase<String> {
        var success: String? = null
        var errorCode: Int? = null
        // Counts both successes and errors, so tests can assert a single answer.
        var calls = 0

        override fun onSuccess(data: String?) {
            calls++
            success = data ?: ""
        }

        override fun onError(code: Int, error: String?) {
            calls++
            errorCode = code
        }
    }
}
