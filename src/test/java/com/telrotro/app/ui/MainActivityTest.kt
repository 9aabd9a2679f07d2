/*
 * Checks that a user held only in the kept login certificate is logged back into the IM SDK and
 * then reaches MainActivity. It also checks that every bottom tab of MainActivity shows exactly
 * one visible fragment. setUp initialises MMKV, ARouter and ImTestEnv before each test. tearDown
 * clears the cached certificate so the next test starts signed out.
 */
package com.telrotro.app.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import com.telrotro.app.ARouterTestInit
import com.telrotro.app.StartupTestSupport
import com.telrotro.app.ShyApplication
import com.telrotro.app.ui.mine.MineFragment
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.base.appViewModelProvider
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImTestEnv
import io.openim.android.ouicore.vm.UserLogic
import io.openim.android.sdk.ImServerStore
import io.openim.android.sdk.OpenIMClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ShyApplication::class)
class MainActivityTest {

    @Before
    fun setUp() {
        MMKV.initialize(BaseApp.inst())
        ARouterTestInit.init(BaseApp.inst())
        ImTestEnv.start()
    }

    @After
    fun tearDown() {
        LoginCertificate.clear(BaseApp.inst())
    }

    private fun waitUntil(what: String, condition: () -> Boolean) = StartupTestSupport.pumpUntil(what = what, done = condition)

    @Test
    fun aCachedUserLogsInAgainAndEntersTheMainScreen() {
        // The server store must know this token before the cached login presents it.
        ImServerStore.getInstance().registerToken("me", "t")
        LoginCertificate().apply { userID = "me"; imToken = "t" }.cache(BaseApp.inst())
        // With the in-memory certificate gone, isCacheUser and loginCacheUser have only the cached
        // copy to go on.
        BaseApp.inst().loginCertificate = null // a new process: only the kept certificate is left

        val userLogic = appViewModelProvider(BaseApp.inst())[UserLogic::class.java]
        assertTrue(userLogic.isCacheUser)
        // loginCacheUser runs on Dispatchers.Default while waitUntil pumps the main looper, so
        // anything it posts to the main thread still runs.
        CoroutineScope(Dispatchers.Default).launch { userLogic.loginCacheUser() }
        // The wait ends when the SDK's loginStatus reads 3.
        waitUntil("the IM login") { OpenIMClient.getInstance().loginStatus == 3 }
        assertEquals("me", OpenIMClient.getInstance().loginUserID)

        // Navigating by route checks that "/main/MainActivity" resolves to MainActivity. The
        // recorded intent is then set up by hand.
        ARouter.getInstance().build("/main/MainActivity").navigation(BaseApp.inst())
        val intent = shadowOf(BaseApp.inst()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals("me", BaseApp.inst().loginUserId())

        // Every tab opens its page.
        val tabs = main.binding.llTabs
        // Each tab in turn must leave exactly one fragment visible and be selected itself. The
        // loop ends on the last tab, whose fragment must be MineFragment.
        for (i in 0 until tabs.childCount) {
            tabs.getChildAt(i).performClick()
            ImTestEnv.idle()
            val shown = main.supportFragmentManager.fragments.filter { it.isVisible }
            assertEquals(1, shown.size)
            assertTrue(tabs.getChildAt(i).isSelected)
        }
        assertTrue(main.supportFragmentManager.fragments.single { it.isVisible } is MineFragment)
    }
}
