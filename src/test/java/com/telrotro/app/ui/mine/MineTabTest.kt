/*
 * Reaches the mine tab the way a user does, starting at the splash page, logging in and tapping
 * the last tab, against a local server and a running IM environment. One test opens every row's
 * page in turn and logs out from settings; the other edits the profile and checks that the
 * nickname, sex and avatar reach the server, the IM user and the tab. tearDown clears the stored
 * login so the next test starts logged out.
 */
package com.telrotro.app.ui.mine

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.telrotro.app.R
import com.telrotro.app.SplashActivity
import com.telrotro.app.StartupTestSupport
import com.telrotro.app.StartupTestSupport.nextPage
import com.telrotro.app.StartupTestSupport.open
import com.telrotro.app.StartupTestSupport.tapTab
import com.telrotro.app.ui.login.LoginActivity
import com.telrotro.app.ui.lottery.LuckyWheelActivity
import com.telrotro.app.ui.mall.GxtMallActivity
import com.telrotro.app.ui.meeting.MeetingListActivity
import com.telrotro.app.ui.mine.MineTestEnv.Companion.pass
import com.telrotro.app.ui.mine.MineTestEnv.Companion.waitUntil
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImTestEnv
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.models.UserInfo
import java.io.ByteArrayInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.mine

/** The mine tab as a user reaches it (splash, login, the last tab): its rows, logout, the profile page. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // The IM environment starts before the server, so login can also sign in to IM.
        ImTestEnv.start()
        server = StartupTestSupport.startServer()
    }

    @After
    fun tearDown() {
        // The login certificate is stored with the app, so it is cleared so that no later test
        // begins logged in.
        LoginCertificate.clear(BaseApp.inst())
        server.shutdown()
    }

    /** SplashActivity → the login page → log in → the main screen's last tab, the mine tab. */
    private fun enterMineTab(): MineFragment {
        // The splash page leads to the login page, which logIn() then completes before the tab is
        // tapped.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val mine = StartupTestSupport.logIn().tapTab(R.string.main_tab_title_mine) as MineFragment
        // The nickname loads after the tab appears, so nothing else is read until it shows.
        waitUntil("the user on the tab") { mine.binding.tvNickname.text.toString() == "张三" }
        return mine
    }

    @Test
    fun eachRowOpensItsPageAndSettingsLogsOut() {
        val b = enterMineTab().binding
        // The user id is read without waiting, once the nickname has loaded.
        assertEquals("ID：10001", b.tvUserId.text.toString())
        val rows = listOf(
            b.llUserHeader to PersonalProfileActivity::class.java,
            b.stWallet to GxtWalletActivity::class.java,
            b.stInviteFriends to InviteFriendsActivity::class.java,
            b.stMeeting to MeetingListActivity::class.java,
            b.stLuckyWheel to LuckyWheelActivity::class.java,
            b.stScoreMall to GxtMallActivity::class.java,
            b.stSettings to SettingsActivity::class.java,
        )
        // Holds the last opened page, which the loop leaves as the settings page.
        var page: Activity? = null
        for ((row, cls) in rows) {
            row.performClick()
            // nextPage() takes the intent the row started and open() builds that page, so each row
            // is checked against the page it really opens.
            page = open(nextPage())
            assertEquals(cls, page.javaClass)
        }

        (page as SettingsActivity).binding.tvLogout.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val app = shadowOf(StartupTestSupport.app)
        // The clock moves a second per check, and the login page is started from the application,
        // so its queue is peeked there.
        waitUntil("the login page") { pass(1); app.peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        // Logging out clears the stored login certificate.
        assertEquals(null, BaseApp.inst().loginCertificate)
    }

    @Test
    fun aProfileEditIsSavedReachesTheImAndShowsOnTheTab() {
        val mine = enterMineTab()
        mine.binding.llUserHeader.performClick()
        val profile = open(nextPage()) as PersonalProfileActivity
        val p = profile.binding
        waitUntil("the user") { p.etNickname.text.toString() == "张三" }

        p.etNickname.setText("李雷")
        // Saving must update the tab, the server account and the IM user, which are checked in
        // that order.
        p.tvSaveNickname.performClick()
        waitUntil("the new nickname on the tab") { mine.binding.tvNickname.text.toString() == "李雷" }
        assertEquals("李雷", server.state.mine.account.name)
        var imUser: UserInfo? = null
        // The IM SDK is asked for the user with id 10001 directly, so the new nickname must have
        // reached IM and not only the app's server.
        OpenIMClient.getInstance().userInfoManager.getUsersInfo(SafeOnBase.bindGlobal({ imUser = it?.single() }, { _, _ -> }), listOf("10001"))
        waitUntil("the IM user") { imUser != null }
        assertEquals("李雷", imUser!!.nickname)

        p.stSex.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(null, 1, 1L) }
        waitUntil("the sex saved") { server.state.mine.account.sex == 2 }
        waitUntil("the sex shown") { (p.stSex.getChildAt(1) as TextView).text.toString() == "女" }

        // The avatar: picked from the album as a content uri, uploaded, then saved as the face.
        val photo = Uri.parse("content://com.telrotro.test.picker/avatar/1")
        // 64 bytes are registered under the picker's uri, so reading the picked photo returns
        // them.
        shadowOf(profile.contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        p.llAvatar.performClick()
        // The album choice in the avatar dialog starts a picker for result.
        ShadowDialog.getLatestDialog().findViewById<View>(io.openim.android.ouicore.R.id.album).performClick()
        val pick = shadowOf(profile).nextStartedActivityForResult
        // The picker's result is delivered with the photo's uri, as an album app would return it.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        waitUntil("the face saved") { server.state.mine.account.faceURL.isNotBlank() }
        // The saved face must be the server's object URL for the single uploaded file.
        assertEquals(server.url("/object/${server.state.mine.uploads.keys.single()}"), server.state.mine.account.faceURL)
    }
}
