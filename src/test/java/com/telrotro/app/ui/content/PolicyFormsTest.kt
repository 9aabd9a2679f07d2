/*
 * Robolectric tests fill in the policy tab's feedback and recruitment forms and check what
 * ContentTestEnv's stub server stores. The photo path runs through PolicyFeedbackActivity: the
 * picker's answer is faked as an activity result, the bytes behind its content uri are uploaded,
 * and the returned URL is sent with the form. The video path drives PolicyFeedbackViewModel's
 * uploadMedia and submit directly. Each form is first sent incomplete to show that nothing is
 * stored and the page stays open.
 */
package com.telrotro.app.ui.content

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.telrotro.app.R
import com.telrotro.app.ui.PolicyFeedbackActivity
import com.telrotro.app.ui.PolicyRecruitActivity
import com.telrotro.app.ui.content.ContentTestEnv.Companion.waitUntil
import com.telrotro.app.vm.PolicyFeedbackViewModel
import io.openim.android.ouicore.base.BaseApp
import java.io.ByteArrayInputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The policy tab's forms: feedback with a photo or a video, and the anchor recruitment. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class PolicyFormsTest {
    private lateinit var env: ContentTestEnv

    @Before
    fun setUp() {
        env = ContentTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun feedbackWithAPhotoIsStoredAndEmptyContentIsRefused() {
        val activity = Robolectric.buildActivity(PolicyFeedbackActivity::class.java).setup().get()
        val view = activity.window.decorView
        // Prefilled from the signed-in user.
        assertEquals("张三", view.findViewById<EditText>(R.id.etFeedbackName).text.toString())
        assertEquals("13800138000", view.findViewById<EditText>(R.id.etFeedbackPhone).text.toString())
        // Ticked first, so the content is the only thing missing on the first submit.
        view.findViewById<android.widget.CheckBox>(R.id.cbFeedbackPrivacy).isChecked = true

        // Empty content: nothing reaches the server and the page stays open.
        view.findViewById<android.view.View>(R.id.btnSubmitFeedback).performClick()
        assertTrue(env.content.feedback.isEmpty())
        assertFalse(activity.isFinishing)

        // Pick a photo: the picker's answer is a content uri whose bytes the app copies and uploads.
        val photo = Uri.parse("content://com.telrotro.test.picker/photo/1")
        // Registers 64 bytes, 0 to 63, as what reading this uri returns through the activity's
        // content resolver.
        shadowOf(activity.contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        view.findViewById<android.view.View>(R.id.flFeedbackMedia).performClick()
        // The media area starts the picker for a result; that request is answered below with the
        // photo uri.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        // A non-blank mediaUrl marks the upload as finished.
        waitUntil("the photo uploaded") { activity.viewModel.uiState.value.mediaUrl.isNotBlank() }

        view.findViewById<EditText>(R.id.etFeedbackContent).setText("希望增加夜间模式")
        view.findViewById<android.view.View>(R.id.btnSubmitFeedback).performClick()
        waitUntil("the feedback stored") { env.content.feedback.isNotEmpty() }
        val stored = env.content.feedback.single()
        assertEquals("希望增加夜间模式", stored.taskInfo)
        // The photo is stored with media type 1; the video test below expects 2.
        assertEquals(1, stored.mediaType)
        assertEquals(activity.viewModel.uiState.value.mediaUrl, stored.mediaUrl)
        // The page closes itself once the feedback is stored.
        waitUntil("the page closed") { activity.isFinishing }
    }

    @Test
    fun feedbackVideoGoesToTheFileUpload() {
        val vm = PolicyFeedbackViewModel()
        // A 32-byte file in the cache dir, passed with the video media constant.
        vm.uploadMedia(File(BaseApp.inst().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(32)) }, PolicyFeedbackViewModel.MEDIA_VIDEO)
        waitUntil("the video uploaded") { vm.uiState.value.mediaUrl.isNotBlank() }
        // The server holds exactly one object of 32 bytes, so the file went up whole through the
        // file upload.
        assertEquals(listOf(32), env.server.state.objects.values.map { it.size })
        // Sends name, phone and content directly, with the URL from the upload held in the view
        // model.
        vm.submit("张三", "13800138000", "视频里的问题")
        waitUntil("the feedback stored") { env.content.feedback.isNotEmpty() }
        assertEquals(2, env.content.feedback.single().mediaType)
    }

    @Test
    fun recruitFormEnrollsOnce() {
        val activity = Robolectric.buildActivity(PolicyRecruitActivity::class.java).setup().get()
        val view = activity.window.decorView
        fun fill(id: Int, text: String) = view.findViewById<EditText>(id).setText(text)
        fill(R.id.etRecruitName, "李四")
        fill(R.id.etRecruitPhone, "13900139000")
        fill(R.id.etRecruitLiveUrl, "https://live.example/room/1")
        view.findViewById<android.view.View>(R.id.btnSubmitRecruit).performClick()
        // The introduction is still empty, so nothing is enrolled.
        assertTrue(env.content.enrollments.isEmpty())

        fill(R.id.etRecruitIntroduction, "三年带货经验")
        view.findViewById<android.view.View>(R.id.btnSubmitRecruit).performClick()
        // Exactly one enrollment, from the single complete submit.
        waitUntil("the enrollment stored") { env.content.enrollments.size == 1 }
        assertEquals("https://live.example/room/1", env.content.enrollments.single().liveUrl)
        waitUntil("the page closed") { activity.isFinishing }
    }
}
