package com.telrotro.app.ui.meeting

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.R as MR
import com.google.android.material.datepicker.SingleDateSelector
import com.telrotro.app.R
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.GUEST
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.HOST
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.passUntil
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.waitUntil
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.repository.MeetingRepository
import com.telrotro.shybase.utils.DatePickerHelper
import io.openim.android.ouicore.base.BaseApp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Creating a meeting, its created page, and joining it by number, with and without approval. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class MeetingCreateJoinTest {
    private lateinit var env: MeetingTestEnv
    /**
     * The zone is captured before any test changes it, so tearDown can put it back.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        env = MeetingTestEnv()
    }

    @After
    fun tearDown() {
        env.stop()
        TimeZone.setDefault(zone)
    }

    @Test
    fun createWithItsSwitchesOpensCreatedPageWithShareLink() {
        val create = env.open(MeetingCreateActivity::class.java)
        // The back mark and 取消 sit side by side.
        com.telrotro.app.ui.content.ContentTestEnv.layOut(create.binding.root)
        assertTrue(create.binding.immersiveTitle.tvTitleBarCancel.left >= create.binding.immersiveTitle.ivTitleBarLeft.right)
        create.binding.etTitle.setText("周会")
        // With auto-join switched off, the created room's join mode must come out as APPROVE.
        create.binding.switchAutoJoin.isChecked = false
        create.binding.tvSubmit.performClick()
        waitUntil("the created page") { shadowOf(create).peekNextStartedActivity() != null }

        val next = shadowOf(create).nextStartedActivity
        val room = env.meetings.rooms.values.single()
        assertEquals(MeetingCreatedActivity::class.java.name, next.component!!.className)
        assertEquals("周会", room.title)
        assertEquals(HOST, room.hostUid)
        assertEquals("APPROVE", room.joinMode)
        assertEquals(room.roomNumber, next.getStringExtra("roomNumber"))
        assertTrue(create.isFinishing)
        // Default mute is on: whoever joins comes in muted.
        env.asUser(GUEST) { MeetingRepository.join(room.roomNumber, nickName = "g") }
        assertTrue(env.meetings.members.single().muted)

        val created = env.open(MeetingCreatedActivity::class.java, next)
        // The link loads asynchronously, so this waits for its scheme before comparing the whole
        // text.
        waitUntil("the share-page link") { created.binding.tvLink.text.startsWith("https://") }
        assertEquals(
            "https://${env.server.host}/play/?room_number=${room.roomNumber}",
            created.binding.tvLink.text.toString(),
        )
        assertEquals(created.getString(R.string.meeting_join_mode_approve_label), created.binding.tvJoinMode.text)
        created.binding.tvCopyLink.performClick()
        val clipboard = created.getSystemService(ClipboardManager::class.java)
        assertEquals(created.binding.tvLink.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The title bar's second action leads to the join page.
        created.binding.immersiveTitle.submit2.performClick()
        assertEquals(MeetingJoinActivity::class.java.name, shadowOf(created).nextStartedActivity.component!!.className)
    }

    @Test
    fun scheduleThroughThePickers() {
        // West of UTC, the picker's UTC midnight is still the day before in local time.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"))
        val create = env.open(MeetingCreateActivity::class.java)
        create.binding.etTitle.setText("周会")
        // The start is one day after the form's default, with seconds and millis zeroed because
        // the pickers only reach minute precision.
        val start = Calendar.getInstance().apply {
            timeInMillis = create.viewModel.uiState.value.startAtMillis
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        create.binding.rowStartAt.performClick()
        val dates = picker(create, "MATERIAL_DATE_PICKER_HELPER")
        dates.requireArguments().getParcelable<SingleDateSelector>("DATE_SELECTOR_KEY")!!
            .select(with(DatePickerHelper) { start.time.toUtcMillis() })
        dates.requireDialog().findViewById<View>(MR.id.confirm_button).performClick()
        // The time picker is confirmed unchanged, so the stored start matches only if it kept the
        // start's hour and minute.
        picker(create, "MATERIAL_TIME_PICKER_HELPER").requireDialog()
            .findViewById<View>(MR.id.material_timepicker_ok_button).performClick()
        create.binding.tvSubmit.performClick()
        waitUntil("the created page") { shadowOf(create).peekNextStartedActivity() != null }

        // The server stores the start in seconds, so the expected millis are divided by 1000.
        assertEquals(start.timeInMillis / 1000, env.meetings.rooms.values.single().startTime)
        val created = env.open(MeetingCreatedActivity::class.java, shadowOf(create).nextStartedActivity)
        // The expected label is formatted in the same GMT-05:00 default zone as the page.
        val shown = SimpleDateFormat("yyyy-MM-dd HH:mm").format(start.time)
        assertTrue(created.binding.tvTime.text.startsWith(shown))
    }

    private fun picker(page: MeetingCreateActivity, tag: String): DialogFragment {
        // Dialog fragments are added through posted transactions, so the looper must idle before
        // the tag lookup can find them.
        shadowOf(Looper.getMainLooper()).idle()
        return page.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    @Test
    fun joinByNumberEntersTheRoom() {
        val room = createRoom()
        env.signIn(GUEST)
        val join = openJoinPage(room.roomNumber)
        waitUntil("the preview") { join.binding.tvTitle.text.toString() == "周会" }

        join.binding.tvApply.performClick()
        waitUntil("the room") { shadowOf(join).peekNextStartedActivity() != null }

        val next = shadowOf(join).nextStartedActivity
        assertEquals(MeetingRoomActivity::class.java.name, next.component!!.className)
        // An immediate join enters as LISTENER with a non-blank media token.
        assertEquals("LISTENER", next.getStringExtra("role"))
        assertTrue(next.getStringExtra("livekitToken")!!.isNotBlank())
        // With a default of 0, a missing memberId extra fails the comparison with the guest's own
        // membership id.
        assertEquals(env.meetings.members.single { it.uid == GUEST }.id, next.getLongExtra("memberId", 0))
    }

    @Test
    fun approvalModeWaitsUntilTheHostAdmits() {
        val (room, join) = waitingGuest()
        // While the guest waits for approval, the join button is hidden and no room page has
        // started.
        assertFalse(join.binding.tvApply.isVisible)
        assertNull(shadowOf(join).peekNextStartedActivity())

        env.asUser(HOST) { MeetingRepository.approveJoin(room, env.meetings.members.single().id, true) }
        passUntil("the room after approval") { shadowOf(join).peekNextStartedActivity() != null }
        assertEquals(MeetingRoomActivity::class.java.name, shadowOf(join).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutAutoJoinTheAdmittedMemberEntersByTapping() {
        // These switches are set on the join page before it taps apply.
        val (room, join) = waitingGuest {
            binding.switchAutoJoin.isChecked = false
            binding.switchDefaultMute.isChecked = false
        }
        env.asUser(HOST) { MeetingRepository.approveJoin(room, env.meetings.members.single().id, true) }
        // After approval without auto-join, the button comes back instead of the room opening.
        passUntil("the join button again") { join.binding.tvApply.isVisible }
        assertNull(shadowOf(join).peekNextStartedActivity())
        join.binding.tvApply.performClick()
        waitUntil("the room") { shadowOf(join).peekNextStartedActivity() != null }
        // The default of true makes a missing extra fail, so the switched-off mute must really be
        // passed on.
        assertFalse(shadowOf(join).nextStartedActivity.getBooleanExtra("defaultMute", true))
    }

    @Test
    fun waitingStopsWhenTheMeetingEnds() {
        val (room, join) = waitingGuest()
        env.asUser(HOST) { MeetingRepository.end(room) }
        passUntil("the join button again") { join.binding.tvApply.isVisible }
        // Ending the meeting stops the wait and shows the meeting_ended toast.
        assertEquals(join.getString(R.string.meeting_ended), join.viewModel.toast.value)
    }

    /** A guest who tapped join in an approval-mode room and waits; [before] sets the page's switches. */
    private fun waitingGuest(before: MeetingJoinActivity.() -> Unit = {}): Pair<String, MeetingJoinActivity> {
        val room = createRoom().roomNumber
        // The approve mode is set explicitly, so the waiting state does not depend on the create
        // page's switches.
        env.asUser(HOST) { MeetingRepository.setJoinMode(room, "APPROVE") }
        env.signIn(GUEST)
        val join = openJoinPage(room).apply(before)
        join.binding.tvApply.performClick()
        waitUntil("the waiting state") { join.binding.llWaiting.isVisible }
        return room to join
    }

    @Test
    fun unknownNumberIsRefused() {
        val join = openJoinPage("999000000000")
        join.binding.tvApply.performClick()
        waitUntil("the join answer") {
            // The wait needs both the join request and the end of loading, so the refusal is fully
            // handled before the checks.
            env.server.calls.any { it.path.endsWith("meeting/join") } && join.viewModel.isLoading().value == false
        }
        assertNull(shadowOf(join).peekNextStartedActivity())
        assertTrue(join.binding.tvApply.isVisible)
    }

    /**
     * The title "周会" is what the join preview waits for.
     */
    private fun createRoom(): MeetingRoom = env.asUser(HOST) { MeetingRepository.create("周会", "2026-03-01 09:30:00") }

    private fun openJoinPage(roomNumber: String): MeetingJoinActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MeetingJoinActivity::class.java)
            .putExtra("roomNumber", roomNumber)
        return env.open(MeetingJoinActivity::class.java, intent)
    }
}
