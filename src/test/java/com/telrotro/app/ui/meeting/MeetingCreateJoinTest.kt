package com.telrotro.app.ui.meeting

import android.content.ClipboardManager
import android.content.Intent
import androidx.core.view.isVisible
import androidx.test.core.app.ApplicationProvider
import com.telrotro.app.R
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.GUEST
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.HOST
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.pass
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.waitUntil
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.repository.MeetingRepository
import io.openim.android.ouicore.base.BaseApp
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

    @Before
    fun setUp() {
        env = MeetingTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun createWithApprovalOpensCreatedPageWithShareLink() {
        val create = env.open(MeetingCreateActivity::class.java)
        create.binding.etTitle.setText("周会")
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

        val created = env.open(MeetingCreatedActivity::class.java, next)
        waitUntil("the share-page link") { created.binding.tvLink.text.startsWith("https://") }
        assertEquals(
            "https://${env.server.host}/play/?room_number=${room.roomNumber}",
            created.binding.tvLink.text.toString(),
        )
        assertEquals(created.getString(R.string.meeting_join_mode_approve_label), created.binding.tvJoinMode.text)
        created.binding.tvCopyLink.performClick()
        val clipboard = created.getSystemService(ClipboardManager::class.java)
        assertEquals(created.binding.tvLink.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        created.binding.immersiveTitle.submit2.performClick()
        assertEquals(MeetingJoinActivity::class.java.name, shadowOf(created).nextStartedActivity.component!!.className)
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
        assertEquals("LISTENER", next.getStringExtra("role"))
        assertTrue(next.getStringExtra("livekitToken")!!.isNotBlank())
        assertEquals(env.meetings.members.single { it.uid == GUEST }.id, next.getLongExtra("memberId", 0))
    }

    @Test
    fun approvalModeWaitsUntilTheHostAdmits() {
        val room = createRoom()
        env.asUser(HOST) { MeetingRepository.setJoinMode(room.roomNumber, "APPROVE") }
        env.signIn(GUEST)
        val join = openJoinPage(room.roomNumber)
        join.binding.tvApply.performClick()
        waitUntil("the waiting state") { join.binding.llWaiting.isVisible }
        assertFalse(join.binding.tvApply.isVisible)
        assertNull(shadowOf(join).peekNextStartedActivity())

        val guest = env.meetings.members.single { it.uid == GUEST }
        env.asUser(HOST) { MeetingRepository.approveJoin(room.roomNumber, guest.id, true) }
        pass(3)
        waitUntil("the room after approval") { shadowOf(join).peekNextStartedActivity() != null }
        assertEquals(MeetingRoomActivity::class.java.name, shadowOf(join).nextStartedActivity.component!!.className)
    }

    @Test
    fun unknownNumberIsRefused() {
        val join = openJoinPage("999000000000")
        join.binding.tvApply.performClick()
        waitUntil("the join answer") {
            env.server.calls.any { it.path.endsWith("meeting/join") } && join.viewModel.isLoading().value == false
        }
        assertNull(shadowOf(join).peekNextStartedActivity())
        assertTrue(join.binding.tvApply.isVisible)
    }

    private fun createRoom(): MeetingRoom = env.asUser(HOST) { MeetingRepository.create("周会", "2026-03-01 09:30:00") }

    private fun openJoinPage(roomNumber: String): MeetingJoinActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MeetingJoinActivity::class.java)
            .putExtra("roomNumber", roomNumber)
        return env.open(MeetingJoinActivity::class.java, intent)
    }
}
