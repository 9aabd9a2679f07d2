/*
 * Drives the chat tab's title-bar popup and scan entry end to end. Each test starts a fresh
 * StandInServer, goes through SplashActivity and logIn to MainActivity, taps through the pages,
 * and checks the outcome in ImServerStore and in the SDK's friend and conversation lists. tap
 * opens the popup and follows one item to the page it starts. next checks the class of the
 * activity just started and builds it. sdk turns a callback-style SDK call into a value by idling
 * ImTestEnv. scan answers ScanActivity's own picture request with a generated QR image.
 */
package com.telrotro.app.ui.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.king.zxing.util.CodeUtils
import com.telrotro.app.R
import com.telrotro.app.ShyApplication
import com.telrotro.app.SplashActivity
import com.telrotro.app.StartupTestSupport
import com.telrotro.app.ui.MainActivity
import com.telrotro.app.ui.contact.AddConversActivity
import com.telrotro.app.ui.contact.AllFriendActivity
import com.telrotro.app.ui.contact.GroupDetailActivity
import com.telrotro.app.ui.contact.PersonDetailActivity
import com.telrotro.app.ui.content.ContentTestEnv.Companion.layOut
import com.telrotro.app.ui.content.ContentTestEnv.Companion.waitUntil
import com.telrotro.app.ui.group.CreateGroupActivity
import com.telrotro.shybase.model.USER_TYPE_SYSTEM
import io.openim.android.ouiconversation.ui.ChatActivity
import io.openim.android.ouiconversation.ui.fragment.InputExpandFragment
import io.openim.android.ouiconversation.ui.red.SendRedPacketActivity
import io.openim.android.ouicore.activity.WebViewActivity
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImTestEnv
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.ui.ScanActivity
import io.openim.android.ouicore.utils.AppEndpoints
import io.openim.android.sdk.ImServerStore
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.UserInfo
import java.io.File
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.authQr
import stubs.server.mine

/** The chat tab's "+" popup (add a friend, join a group, create a group) and its scan entry, for a user who logs in from the start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ShyApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatAddMenuTest {
    /**
     * The IM store singleton in which tests create users, groups and messages directly and then
     * read the results, without going through the app.
     */
    private val store = ImServerStore.getInstance()
    private val app get() = BaseApp.inst()
    private lateinit var server: StandInServer
    private lateinit var main: MainActivity
    /**
     * The logged-in account's uid, taken from the server's account in setUp after its type and
     * red-packet right are set.
     */
    private lateinit var me: String

    @Before
    fun setUp() {
        ImTestEnv.start()
        server = StartupTestSupport.startServer()
        // Registered before login so the search, friend and group steps can find these users by
        // ID.
        store.registerUser("amy", "Amy", null)
        store.registerUser("zs", "张三", null)
        // The server's admin makes the account a system user with the red-packet right (ordinary users may not add
        // friends here: config_hide_ordinary_user_add_friend_phone_qr); the app loads both after the login.
        me = server.state.mine.account.apply { type = USER_TYPE_SYSTEM; canSendRedPacket = 1 }.uid
        // Only the splash's setup is needed. It starts LoginActivity, which logIn then takes as
        // the next started page.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        main = StartupTestSupport.logIn()
    }

    @After
    fun tearDown() {
        LoginCertificate.clear(app)
        server.shutdown()
    }

    /** Opens the chat tab's popup, taps [item] and starts the page it navigates to. */
    private fun <A : Activity> tap(item: Int, page: Class<A>): A {
        // ivTitleBarRight shows the popup synchronously, so latestPopupWindow read right after is
        // the one just opened.
        main.findViewById<android.view.View>(R.id.ivTitleBarRight).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<android.view.View>(item).performClick()
        return next(page)
    }

    private fun <A : Activity> next(page: Class<A>): A {
        // Something must have been started, or assigning the null to a non-null Intent throws. The
        // class must match page.
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(page.name, intent.component!!.className)
        return Robolectric.buildActivity(page, intent).setup().get()
    }

    private fun <T> sdk(call: (OnBase<T>) -> Unit): T? {
        var result: T? = null
        // The error callback is empty, so a failed call returns null. The value is visible only
        // because idle() runs the success callback before result is read.
        call(SafeOnBase.bindGlobal({ result = it }, { _, _ -> }))
        ImTestEnv.idle()
        return result
    }

    @Test
    fun addFriendFindsTheUserByIdAndMakesThemFriends() {
        val page = tap(R.id.addFriend, AddConversActivity::class.java)
        page.binding.etSearch.setText("amy")
        page.binding.btnSearch.performClick()
        ImTestEnv.idle()
        assertEquals("Amy", page.binding.tvResult.text.toString())
        // Adding takes effect at once, with no acceptance step, so the friend list read right
        // after holds exactly that one ID and the page has finished.
        page.binding.btnAdd.performClick()
        ImTestEnv.idle()
        val friends = sdk<List<UserInfo>> { OpenIMClient.getInstance().friendshipManager.getFriendListPage(it, 0, 10, true) }
        assertEquals(listOf("amy"), friends!!.map { it.userID })
        assertEquals(true, page.isFinishing)
    }

    @Test
    fun addGroupJoinsTheGroupFoundById() {
        val group = store.createGroup("zs", "张三的群", null)
        val page = tap(R.id.addGroup, AddConversActivity::class.java)
        // An ID that does not exist first shows add_convers_not_found. The same page then searches
        // again and finds the real group.
        page.binding.etSearch.setText("nope")
        page.binding.btnSearch.performClick()
        ImTestEnv.idle()
        assertEquals(page.getString(R.string.add_convers_not_found), page.binding.tvResult.text.toString())
        page.binding.etSearch.setText(group.groupID)
        page.binding.btnSearch.performClick()
        ImTestEnv.idle()
        assertEquals("张三的群", page.binding.tvResult.text.toString())
        page.binding.btnAdd.performClick()
        ImTestEnv.idle()
        // The join is checked on the server: one message has reached the user's copy of the group
        // conversation.
        assertEquals(1, store.getMessages(me, ImServerStore.groupConversationID(group.groupID)).size)
    }

    @Test
    fun createGroupPicksFriendsAndTheGroupConversationAppears() {
        store.addFriend(me, "amy")
        store.addFriend(me, "zs")
        val picker = tap(R.id.createGroup, AllFriendActivity::class.java)
        // The friend list fills asynchronously, so the test waits for both rows before select-all.
        waitUntil("the friends") { picker.binding.lvFriends.count == 2 }
        picker.binding.tvSelectAll.performClick()
        picker.binding.btnConfirm.performClick()
        val create = next(CreateGroupActivity::class.java)
        // Selecting all hands both friends' names to CreateGroupActivity, joined with "、".
        assertEquals("Amy、张三", create.binding.tvMembers.text.toString())
        create.binding.etGroupName.setText("周末")
        create.binding.btnCreate.performClick()
        ImTestEnv.idle()
        // single requires exactly one conversation, the newly created group. Its name and
        // conversationType are compared as one pair.
        val conv = sdk<List<ConversationInfo>> { OpenIMClient.getInstance().conversationManager.getConversationListSplit(it, 0, 10) }!!.single()
        assertEquals("周末" to 3, conv.showName to conv.conversationType)
        // The other member also holds one message in the group conversation on the server.
        assertEquals(1, store.getMessages("zs", conv.conversationID).size)
    }

    @Test
    fun theServersSystemUserSeesAddFriendAndScanAndSendsARedPacketThatThePeerReceives() {
        // For this system account, both the scan icon and the popup's addFriend item are visible.
        assertTrue(main.findViewById<View>(R.id.ivTitleBarLeft).isVisible)
        main.findViewById<View>(R.id.ivTitleBarRight).performClick()
        assertTrue(shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.addFriend).isVisible)
        // A text from the peer creates the conversation row. The list is laid out on every check
        // because nothing draws frames, and its childCount would otherwise stay 0.
        store.sendText("amy", me, null, "hi")
        val rows = main.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the conversation row") { rows.also { layOut(it) }.childCount == 1 }
        rows.getChildAt(0).performClick()
        val chat = next(ChatActivity::class.java)
        chat.binding.btnMore.performClick()
        // The chat root and then the expand grid are laid out, so the grid's TextViews exist
        // before the red-packet item is found by its text.
        layOut(chat.binding.root)
        val grid = (chat.supportFragmentManager.findFragmentById(R.id.flExpand) as InputExpandFragment).binding.root
        layOut(grid)
        (0 until grid.childCount).map { grid.getChildAt(it) as TextView }
            .first { it.text == chat.getString(R.string.red_packet) }.performClick()
        val send = next(SendRedPacketActivity::class.java)
        send.binding.etAmount.setText("10")
        send.binding.btnSend.performClick()
        val cid = chat.intent.getStringExtra(ChatActivity.EXTRA_CONVERSATION_ID)
        // Polls the peer's messages in the same conversation ID until one with contentType 110
        // arrives.
        waitUntil("the red packet at the peer") { store.getMessages("amy", cid).any { it.contentType == 110 } }
    }

    /** Taps scan on the chat tab, picks an image holding [code] and returns the scan page. */
    private fun scan(code: String): ScanActivity {
        // The scan icon starts ScanActivity, which itself starts an activity for a result. That
        // request is answered with a 400-pixel PNG QR code written to the cache directory.
        main.findViewById<android.view.View>(R.id.ivTitleBarLeft).performClick()
        val page = Robolectric.buildActivity(ScanActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val pick = shadowOf(page).nextStartedActivityForResult
        val file = File(app.cacheDir, "qr.png")
        file.outputStream().use { CodeUtils.createQRCode(code, 400, null).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The reply carries the pending request's own intent and the file's Uri as data.
        // ImTestEnv.idle then lets the decoding and whatever it triggers run.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        ImTestEnv.idle()
        return page
    }

    @Test
    fun aWebAddressOpensTheWebPage() {
        val page = scan("https://example.org/a")
        assertEquals("https://example.org/a", next(WebViewActivity::class.java).intent.getStringExtra("loadUrl"))
        // A web address opens WebViewActivity with the address in "loadUrl" and finishes the scan
        // page. Plain text instead shows in a dialog and leaves the page open.
        assertTrue(page.isFinishing)
    }

    @Test
    fun aWwwAddressWithoutProtocolOpensTheWebPage() {
        scan("www.example.org/a")
        assertEquals("https://www.example.org/a", next(WebViewActivity::class.java).intent.getStringExtra("loadUrl"))
    }

    @Test
    fun plainTextIsShown() {
        val page = scan("hello 123")
        assertEquals("hello 123", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(false, page.isFinishing)
    }

    @Test
    fun aUserCodeOpensThePersonPageThatAddsTheFriendThenChats() {
        // A "user:" prefix followed by an ID opens PersonDetailActivity for that user.
        scan("user:amy")
        val person = next(PersonDetailActivity::class.java)
        ImTestEnv.idle()
        assertEquals("Amy", person.binding.tvName.text.toString())
        val title = person.binding.immersiveTitle
        assertEquals(true to person.getString(R.string.convers_detail_person_title), title.ivTitleBarLeft.isVisible to title.tvTitleBarTitle.text.toString())
        // The same btnAction first adds the friend. Once they are friends, a second tap starts
        // ChatActivity with that user in EXTRA_USER_ID.
        person.binding.btnAction.performClick()
        ImTestEnv.idle()
        val friends = sdk<List<UserInfo>> { OpenIMClient.getInstance().friendshipManager.getFriendListPage(it, 0, 10, true) }
        assertEquals(listOf("amy"), friends!!.map { it.userID })
        person.binding.btnAction.performClick()
        ImTestEnv.idle()
        assertEquals("amy", next(ChatActivity::class.java).intent.getStringExtra(ChatActivity.EXTRA_USER_ID))
    }

    @Test
    fun aGroupCodeOpensTheGroupPageThatJoinsTheGroup() {
        val group = store.createGroup("amy", "Amy的群", null)
        scan("group:" + group.groupID)
        val page = next(GroupDetailActivity::class.java)
        ImTestEnv.idle()
        assertEquals("Amy的群", page.binding.tvName.text.toString())
        page.binding.btnAction.performClick()
        ImTestEnv.idle()
        assertEquals(1, store.getMessages(me, ImServerStore.groupConversationID(group.groupID)).size)
        // After joining, the action button's text changes to convers_detail_chat.
        assertEquals(page.getString(R.string.convers_detail_chat), page.binding.btnAction.text.toString())
    }

    @Test
    fun anAuthCodeIsConfirmedForTheSignedInUserAndTheAnswerShown() {
        val code = server.state.authQr.newCode()
        // The code is appended to AppEndpoints.appAuthUrl and the qrcode login path. The answer
        // depends on a network round trip, so the test pumps until its dialog shows.
        val page = scan(AppEndpoints.appAuthUrl + "qrcode/login?code=" + code)
        StartupTestSupport.pumpUntil(what = "the answer") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val answer = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // The dialog must read scan_auth_done, and the server must have recorded the signed-in uid
        // against the code.
        assertEquals(page.getString(R.string.scan_auth_done) to me, answer to server.state.authQr.codes[code])
    }
}
