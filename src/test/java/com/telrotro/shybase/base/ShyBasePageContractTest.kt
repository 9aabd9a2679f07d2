/*
 * Exercises the shared base page and fragment through the policy screens against a StandInServer.
 * The init block points the app at that server before any page is built. The tests check six
 * things: the page inflates its binding and runs initView, shares its ViewModel through
 * ViewModelProvider, sends both back gestures to onBack, and shows a ProgressDialog for the length
 * of a ViewModel launch. They also check that a failed launch reaches onError, and that a
 * fragment's binding lives with its view while its ViewModel survives.
 */
package com.telrotro.shybase.base

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.telrotro.app.R
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.app.ui.PolicyArticleDetailActivity
import com.telrotro.app.ui.PolicyFeedbackActivity
import com.telrotro.app.ui.PolicyFragment
import com.telrotro.app.vm.PolicyFeedbackViewModel
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.ApiGatewayHostSwitcher
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.widget.ProgressDialog
import kotlinx.coroutines.CompletableDeferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** The base page contract, through the policy screens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ShyBasePageContractTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own server, which tearDown
     * shuts down.
     */
    private val server = StandInServer().start()

    init {
        // First the host is installed, then the switcher is reset to it, and ImHttp is told last,
        // once the host is in place.
        AppEndpointHosts.installFromApp(server.host)
        ApiGatewayHostSwitcher.resetToBuildTimeHost()
        ImHttp.notifyGatewayHostChanged()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun feedbackPage() = Robolectric.buildActivity(PolicyFeedbackActivity::class.java).setup().get()

    @Test
    fun pageMakesItsBindingAndTheViewModelItsSheetsShare() {
        val page = feedbackPage()

        // The page's VB.initView hook ran on the inflated binding.
        assertEquals(
            page.getString(R.string.policy_feedback_title),
            page.binding.immersiveTitle.tvTitleBarTitle.text.toString(),
        )
        // assertSame shows that the page's viewModel is the instance stored in its
        // ViewModelProvider, so anything that reads it from the provider shares the same state.
        assertSame(page.viewModel, ViewModelProvider(page)[PolicyFeedbackViewModel::class.java])
    }

    @Test
    fun titleBackArrowAndSystemBackReachOnBack() {
        val byArrow = feedbackPage()
        byArrow.binding.immersiveTitle.ivTitleBarLeft.performClick()
        assertTrue(byArrow.isFinishing)

        // A different page is used for the system back, sent through the back dispatcher.
        val bySystem = Robolectric.buildActivity(PolicyArticleDetailActivity::class.java).setup().get()
        bySystem.onBackPressedDispatcher.onBackPressed()
        assertTrue(bySystem.isFinishing)
    }

    @Test
    fun loadingDialogFollowsTheViewModelsLaunch() {
        val page = feedbackPage()
        val gate = CompletableDeferred<Unit>()

        // The launch stays suspended on the gate, so the dialog is checked while the work is still
        // running.
        page.viewModel.launch { gate.await() }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ProgressDialog && dialog.isShowing)

        gate.complete(Unit)
        // Idling runs the completion and the dialog dismissal that follow on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun failedLaunchGoesToOnErrorAndClearsLoading() {
        val page = feedbackPage()
        var error: Exception? = null

        page.viewModel.launch(onError = { error = it }) { throw IllegalStateException("boom") }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("boom", error?.message)
        // isLoading must be false, not null, after the failure.
        assertEquals(false, page.viewModel.isLoading().value)
    }

    @Test
    fun fragmentBindingLivesWithItsViewAndItsViewModelOutlivesIt() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = PolicyFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertNotNull(fragment.bindingOrNull)
        val viewModel = fragment.viewModel

        // Detaching destroys the fragment's view but keeps the fragment, so the binding goes while
        // the ViewModel stays.
        host.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        // getBindingOrNull is the same property as bindingOrNull, read through its getter.
        assertNull(fragment.getBindingOrNull())

        host.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertNotNull(fragment.bindingOrNull)
        assertSame(viewModel, fragment.viewModel)
    }
}
