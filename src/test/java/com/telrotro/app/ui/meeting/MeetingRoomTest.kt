/*
 * Runs the meeting room page under Robolectric against a local test server, once as the host and
 * once as a listener. Each test gets a fresh MeetingTestEnv; setUp signs in HOST, creates one
 * room, and every test then opens or joins that room by its roomNumber. The other member's actions
 * go through env.asUser, which calls the repository under that user's login and then restores the
 * app's own login. Results are read three ways: server-side records through env.meetings, the
 * page's views through its binding, and the in-app session through MeetingSession.uiState.
 * tearDown destroys the opened pages and releases MeetingSession, so no state carries into the
 * next test.
 */
package com.telrotro.app.ui.meeting

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.telrotro.app.R
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.GUEST
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.HOST
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.pass
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.passUntil
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.waitUntil
import com.telrotro.shybase.model.MeetingJoinResult
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.repository.MeetingRepository
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.MeetingInviteBean
import io.openim.android.ouicore.vm.SelectTargetVM
import io.openim.android.ouicore.vm.handedOffForward
import io.openim.android.ouicore.vm.handedOffSelectTarget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The meeting room, for the host and for a listener, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class MeetingRoomTest {
    /**
     * Rebuilt in setUp for every test, so each test has its own server, server state and list of
     * opened pages.
     */
    private lateinit var env: MeetingTestEnv
    /**
     * Created by HOST in setUp; every join, hand, kick and end call in the tests targets its
     * roomNumber.
     */
    private lateinit var room: MeetingRoom

    @Before
    fun setUp() {
        // Building the environment starts the server and signs in HOST, so it must come before the
        // room is created below.
        env = MeetingTestEnv()
        // Record-audio and overlay are granted up front, so the tests never stop at a runtime
        // permission prompt.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.SYSTEM_ALERT_WINDOW)
        // Created through asUser, which keeps HOST as the room's creator and puts the previous
        // login back afterwards.
        room = env.asUser(HOST) { MeetingRepository.create("周会", "2026-03-01 09:30:00") }
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun hostTogglesMicAndSpeaker() {
        // openRoom passes defaultMute = true, which is why the mic label starts in its closed
        // state.
        val page = openRoom(HOST)
        assertEquals(page.getString(R.string.meeting_mic_closed), page.binding.tvMic.text)

        page.binding.btnMic.performClick()
        // The label changes only after the session has applied the change, so the test waits for
        // it instead of asserting at once.
        waitUntil("mic on") { page.binding.tvMic.text == page.getString(R.string.meeting_mic_opened) }
        assertTrue(MeetingSession.uiState.value.participants.single { it.isSelf }.micEnabled)

        page.binding.btnSpeaker.performClick()
        // Checked without any wait, so the speaker toggle has to take effect within the click
        // itself.
        assertFalse(MeetingSession.uiState.value.speakerOn)
    }

    @Test
    fun hostApprovesARaisedHand() {
        val page = openRoom(HOST)
        // The guest joins only through the repository and opens no page, so the host's page is the
        // only one observing the room.
        val guest = join(GUEST)
        // The raise uses the guest's own meetingToken from its join result, so the server records
        // the hand against the guest's member.
        env.asUser(GUEST) { MeetingRepository.raiseHand(room.roomNumber, guest.meetingToken) }
        // passUntil advances the clock a second per check, so the host page's polling runs and
        // picks up the new hand.
        passUntil("the hands badge") { page.binding.immersiveTitle.tvHands.isVisible }
        assertEquals(page.getString(R.string.meeting_hands_badge_fmt, 1), page.binding.immersiveTitle.tvHands.text)

        page.binding.immersiveTitle.tvHands.performClick()
        // One second of looper time lets the hands sheet be added, so the tag lookup below finds
        // it.
        pass(1)
        val sheet = page.supportFragmentManager.findFragmentByTag("meeting_hands")!!
        // row() lays the list out first so its holders exist; position 0 is the single pending
        // hand.
        row(sheet.requireView().findViewById(R.id.rvHands), 0).findViewById<View>(R.id.tvApprove).performClick()
        // Success is read from the server's record, not from the sheet, so the approval must
        // actually reach the server.
        waitUntil("the approval") { env.meetings.hands.single().status == "APPROVED" }
        assertTrue(env.meetings.members.single { it.uid == GUEST }.canSpeak)
    }

    @Test
    fun hostReopensTheJoinRequestsAndAdmitsAWaitingMember() {
        // Changed directly in server state before the host opens the room, so the guest's join
        // below waits for approval.
        env.meetings.rooms.values.single().joinMode = "APPROVE"
        val page = openRoom(HOST)
        join(GUEST)
        // The host page shows the request as a dialog once its polling sees it; dismissing it lets
        // the test check that the button can reopen the list.
        passUntil("the join request") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()

        page.binding.btnJoinRequests.performClick()
        val requests = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(requests.isShowing)
        // The list shows the nickname that join() sent, "name-" followed by the uid.
        assertEquals("name-$GUEST", requests.listView.adapter.getItem(0))
        // Picking the first entry opens a confirmation dialog, whose positive button admits the
        // member.
        requests.listView.performItemClick(null, 0, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the admission") { env.meetings.members.single { it.uid == GUEST }.approved }
    }

    @Test
    fun hostManagesMembers() {
        val page = openRoom(HOST)
        val guest = join(GUEST)
        // Two participants means the guest's tile now exists in the host page's list.
        passUntil("the guest's tile") { MeetingSession.uiState.value.participants.size == 2 }
        // This server record is kept and read again by later waits, so the server's changes must
        // land on this same object.
        val guestRow = env.meetings.members.single { it.uid == GUEST }

        // Item 0 of the tile's menu force-mutes; item 2 below makes the member an admin, as the
        // two waits confirm.
        tapGuestTileAndPick(page, guest.member.id, 0)
        waitUntil("force mute") { guestRow.muted }
        tapGuestTileAndPick(page, guest.member.id, 2)
        waitUntil("admin") { guestRow.role == "ADMIN" }

        page.binding.btnMembers.performClick()
        pass(1)
        // The sheet is found by tag after a second of looper time, like the hands sheet above.
        val sheet = page.supportFragmentManager.findFragmentByTag("meeting_members")!!.requireView()
        sheet.findViewById<View>(R.id.tvMuteAll).performClick()
        sheet.findViewById<View>(R.id.switchJoinApprove).performClick()
        // Only the join mode is waited on; the guest is already muted from the force-mute above,
        // so the following check holds either way.
        waitUntil("mute all and approval mode") { env.meetings.rooms.values.single().joinMode == "APPROVE" }
        assertTrue(guestRow.muted)

        val rows: RecyclerView = sheet.findViewById(R.id.rvMembers)
        // The member's index in uiState.members is used as its adapter position in the sheet.
        val guestIndex = MeetingSession.uiState.value.members.indexOfFirst { it.id == guest.member.id }
        row(rows, guestIndex).findViewById<View>(R.id.tvKick).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the kick") { guestRow.status == "KICKED" }
    }

    @Test
    fun hostEndsTheMeeting() {
        val page = openRoom(HOST)
        // submit2 is the title bar's exit control; for the host it opens a confirmation dialog.
        page.binding.immersiveTitle.submit2.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the server status and the page finishing are required, so ending must reach the
        // server and also close the page.
        waitUntil("the end") { env.meetings.rooms.values.single().status == "ENDED" && page.isFinishing }
    }

    @Test
    fun listenerRaisesHandIsRejectedThenApproved() {
        // Only the host joins through the repository here, so the page opened next belongs to the
        // listener.
        val host = join(HOST)
        val page = openRoom(GUEST)
        page.binding.btnMic.performClick()
        // A listener without a speaking grant stays muted after tapping the mic.
        assertFalse(MeetingSession.uiState.value.micEnabled)

        page.binding.btnHand.performClick()
        waitUntil("the raised hand") { page.binding.tvHandPending.isVisible }
        val first = env.meetings.hands.single()
        // approveHand with false rejects the first request, using the host's meetingToken.
        env.asUser(HOST) { MeetingRepository.approveHand(room.roomNumber, first.memberId, first.id, false, host.meetingToken) }
        passUntil("the rejection") { !page.binding.tvHandPending.isVisible }

        page.binding.btnHand.performClick()
        // A second raise creates a new hand record rather than reusing the rejected one, which is
        // why the count becomes two.
        waitUntil("a second request") { env.meetings.hands.size == 2 }
        val second = env.meetings.hands.last()
        env.asUser(HOST) { MeetingRepository.approveHand(room.roomNumber, second.memberId, second.id, true, host.meetingToken) }
        passUntil("the grant") { MeetingSession.uiState.value.speakGranted }
        // Once speakGranted is set, the same tap that did nothing earlier now turns the mic on.
        page.binding.btnMic.performClick()
        assertTrue(MeetingSession.uiState.value.micEnabled)
    }

    @Test
    fun listenerMutedWhileTheHandWaitsCanRaiseItAgain() {
        val host = join(HOST)
        val page = openRoom(GUEST)
        page.binding.btnHand.performClick()
        waitUntil("the raised hand") { page.binding.tvHandPending.isVisible }
        // A force-mute while the hand is pending must clear the pending state, and the second
        // raise below must then be accepted again.
        env.asUser(HOST) { MeetingRepository.forceMute(room.roomNumber, MeetingSession.selfMemberId, host.meetingToken) }
        passUntil("the refusal") { !page.binding.tvHandPending.isVisible }

        page.binding.btnHand.performClick()
        waitUntil("the hand raised again") { page.binding.tvHandPending.isVisible }
    }

    @Test
    fun listenerExitsWithoutEndingTheMeeting() {
        val page = openRoom(GUEST)
        // A listener's exit closes the page at once, with no confirmation dialog, and leaves the
        // room ACTIVE on the server.
        page.binding.immersiveTitle.submit2.performClick()
        assertTrue(page.isFinishing)
        assertEquals("ACTIVE", env.meetings.rooms.values.single().status)
    }

    @Test
    fun kickedListenerLeavesTheRoom() {
        val host = join(HOST)
        val page = openRoom(GUEST)
        // The kick is sent for the page's own member id, read from MeetingSession.selfMemberId.
        env.asUser(HOST) { MeetingRepository.kick(room.roomNumber, MeetingSession.selfMemberId, host.meetingToken) }
        passUntil("leaving the room") { page.isFinishing }
        // MeetingSession.finished holds the reason the page closed, here the kicked message.
        assertEquals(page.getString(R.string.meeting_kicked), MeetingSession.finished.value)
    }

    @Test
    fun sessionLeavesWhenTheServerEndsTheRoomAndReconnects() {
        val page = openRoom(HOST)
        // The controller, its reconnectListener and reconnectAttempt are private, so they are read
        // by reflection through field().
        val controller = field(MeetingSession, "controller")!!
        // The current count of meeting/info requests is noted so that a later request proves the
        // reconnect refetched the room.
        val infoCalls = env.server.calls.count { it.path.endsWith("meeting/info") }
        @Suppress("UNCHECKED_CAST")
        (field(controller, "reconnectListener") as () -> Unit).invoke()
        waitUntil("the reconnect") { env.server.calls.count { it.path.endsWith("meeting/info") } > infoCalls }
        // Exactly one reconnect attempt was counted for the one invocation.
        assertEquals(1, field(MeetingSession, "reconnectAttempt"))
        assertTrue(MeetingSession.isConnected)

        // Ending from the server side, with no tap on the page, must still make the page finish
        // through its polling.
        env.asUser(HOST) { MeetingRepository.end(room.roomNumber) }
        passUntil("leaving the ended room") { page.isFinishing }
    }

    @Test
    fun minimizeToTheFloatWindowAndRestore() {
        // With overlays allowed, leaving the page minimizes into a float window instead of closing
        // the session.
        ShadowSettings.setCanDrawOverlays(true)
        val page = openRoom(HOST)
        // Back finishes the page but keeps the session connected and marked minimized.
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
        assertTrue(MeetingSession.minimized)

        val app = ApplicationProvider.getApplicationContext<Application>()
        // The float window is added through the WindowManager; its shadow lists the added views,
        // and the one holding the shrink view is tapped.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        windows.views.firstNotNullOf { it.findViewById<View>(R.id.shrink) }.performClick()

        // The route is taken off the main thread, then started on it.
        waitUntil("the restored room") { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue, unlike the peek used in the wait
        // above.
        val restored = shadowOf(app).nextStartedActivity
        assertEquals(MeetingRoomActivity::class.java.name, restored.component!!.className)
        // The restored page is started for the same room, carried in its roomNumber extra.
        assertEquals(room.roomNumber, restored.getStringExtra("roomNumber"))
        assertFalse(MeetingSession.minimized)
        assertTrue(MeetingSession.isConnected)
    }

    @Test
    fun hostSharesTheMeetingIntoAChat() {
        val page = openRoom(HOST)
        page.binding.btnShare.performClick()
        waitUntil("the meeting card") {
            // handedOffForward is filled once the share has built its message; the wait ends when
            // the custom element's data names this room.
            handedOffForward?.directMessage?.customElem?.data?.contains(room.roomNumber) == true
        }
        val card = MeetingInviteBean.parse(handedOffForward!!.directMessage!!.customElem.data)!!
        assertEquals(room.roomNumber, card.roomNumber)
        // The card's link is built from the test server's host with the room number as a query
        // parameter.
        assertEquals("https://${env.server.host}/play/?room_number=${room.roomNumber}", card.url)
        assertEquals(SelectTargetVM.Intention.Forward, handedOffSelectTarget!!.intention)
    }

    /**
     * Joins as uid with the nickname "name-" plus uid; the dialogs and lists above check for this
     * form.
     */
    private fun join(uid: String): MeetingJoinResult =
        env.asUser(uid) { MeetingRepository.join(room.roomNumber, nickName = "name-$uid") }

    /** Opens the room as the join page does, signed in as [uid]. */
    private fun openRoom(uid: String): MeetingRoomActivity {
        // The app's user must be uid before the page starts, because the page acts as whoever is
        // signed in.
        env.signIn(uid)
        // The join result supplies the meeting and LiveKit tokens, the role and the member id that
        // the page reads from its extras.
        val res = join(uid)
        val intent = Intent(ApplicationProvider.getApplicationContext(), MeetingRoomActivity::class.java)
            .putExtra("roomNumber", room.roomNumber)
            .putExtra("title", room.title)
            .putExtra("startAt", room.startAt)
            .putExtra("meetingToken", res.meetingToken)
            .putExtra("livekitUrl", res.livekitUrl)
            .putExtra("livekitToken", res.livekitToken)
            .putExtra("role", res.member.role)
            .putExtra("memberId", res.member.id)
            .putExtra("defaultMute", true)
        // env.open records the controller, so stop() destroys this page after the test.
        val page = env.open(MeetingRoomActivity::class.java, intent)
        // The page loads the room info after it starts, so nothing is tapped until the member list
        // has arrived.
        waitUntil("the room info") { MeetingSession.uiState.value.members.isNotEmpty() }
        return page
    }

    private fun tapGuestTileAndPick(page: MeetingRoomActivity, memberId: Long, item: Int) {
        // The tile's position is the member's index in uiState.participants; -1 would make row()
        // fail.
        val index = MeetingSession.uiState.value.participants.indexOfFirst { it.memberId == memberId }
        // Tapping a tile opens a dialog of actions; the item is then picked by its position in
        // that dialog's list.
        row(page.binding.rvParticipants, index).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, item, 0)
    }

    private fun row(list: RecyclerView, index: Int): View {
        // The list is not in a laid-out window, so it is measured and laid out here at a fixed
        // 1080 by 1920 to make it bind its holders.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
        )
        list.layout(0, 0, 1080, 1920)
        // A position the layout did not bind returns null and fails the !! check.
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared there
     * and not on a superclass.
     */
    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
}
