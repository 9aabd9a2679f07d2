/*
 * Drives a meeting share from end to end under Robolectric. A host creates a room and opens its
 * created page, then taps share; the target picker that launches is built from the intent that was
 * recorded when it started. The IM server store holds one single conversation, made by the seeded
 * text, so the picker lists exactly one row. Clicking that row must put a custom message carrying
 * the room number into that conversation and close the picker. setUp runs in a fixed order: router
 * init, IM start, token and user registration, the seeded message, and then the certificate and IM
 * login before idling.
 */
package com.telrotro.app.ui.group

import android.content.Intent
import com.telrotro.app.ARouterTestInit
import com.telrotro.app.ui.meeting.MeetingCreatedActivity
import com.telrotro.app.ui.meeting.MeetingTestEnv
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.HOST
import com.telrotro.app.ui.meeting.MeetingTestEnv.Companion.waitUntil
import com.telrotro.shybase.repository.MeetingRepository
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImLoginHelper
import io.openim.android.ouicore.im.ImTestEnv
import io.openim.android.sdk.ImServerStore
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

/** Sharing a meeting: the target picker sends the meeting card to the picked conversation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class SelectTargetActivityV3Test {
    private val store = ImServerStore.getInstance()
    private lateinit var env: MeetingTestEnv

    @Before
    fun setUp() {
        ARouterTestInit.init(BaseApp.inst())
        ImTestEnv.start()
        env = MeetingTestEnv()
        // The token is registered with the store before ImLoginHelper.login presents the same "t"
        // token for the host.
        store.registerToken(HOST, "t")
        store.registerUser("amy", "Amy", null)
        // This message creates the only conversation, and the picker later waits for exactly that
        // one row.
        store.sendText("amy", HOST, null, "hi")
        BaseApp.inst().loginCertificate = LoginCertificate().apply { userID = HOST; imToken = "t" }
        ImLoginHelper.login(ImTestEnv.Result(), HOST, "t")
        ImTestEnv.idle()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun theMeetingCardIsSentToThePickedConversation() {
        val room = env.asUser(HOST) { MeetingRepository.create("周会", "2026-03-01 09:30:00") }
        val created = env.open(
            MeetingCreatedActivity::class.java,
            Intent(BaseApp.inst(), MeetingCreatedActivity::class.java)
                .putExtra("roomNumber", room.roomNumber).putExtra("title", room.title),
        )
        created.binding.tvShare.performClick()
        // Peeking leaves the intent queued, so the next line can consume it and build the picker
        // with the exact extras the share button sent.
        waitUntil("the target picker") { shadowOf(BaseApp.inst()).peekNextStartedActivity() != null }
        val picker = Robolectric.buildActivity(SelectTargetActivityV3::class.java, shadowOf(BaseApp.inst()).nextStartedActivity).setup().get()
        waitUntil("the conversations") { picker.binding.lvTargets.count == 1 }
        // A null view, position 0 and id 0 select the single conversation row.
        picker.binding.lvTargets.performItemClick(null, 0, 0)
        ImTestEnv.idle()
        // last() takes the newest message in that single conversation, which comes after the
        // seeded text.
        val sent = store.getMessages("amy", ImServerStore.singleConversationID("amy", HOST)).last()
        // Both the content type and the room number in the custom payload must match, so a plain
        // text share would fail.
        assertEquals(110, sent.contentType)
        assertTrue(sent.customElem.data.contains(room.roomNumber))
        assertTrue(picker.isFinishing)
    }
}
