/*
 * Drives ChatActivity end to end under Robolectric, against a stub server from ContentTestEnv and
 * the in-memory ImServerStore, with the local user signed in and logged in to IM before each test.
 * Helpers lay out the message list and read its bubbles as TextViews, search activity windows for
 * shown text, and work the "+" panel and long-press menus as a user would. The tests cover sending
 * text and attachments, upload and download with cancel, media preview, red packets, voice
 * playback, meeting cards, clearing, revoking, forwarding, group state and calling. Assertions
 * check both the screen and what the store and server recorded.
 */
package io.openim.android.ouiconversation.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.telrotro.app.ARouterTestInit
import com.telrotro.app.StartupTestSupport
import com.telrotro.app.ui.group.SelectTargetActivityV3
import com.telrotro.app.ui.meeting.MeetingJoinActivity
import com.telrotro.app.ui.content.ContentTestEnv
import com.telrotro.app.ui.content.ContentTestEnv.Companion.layOut
import com.telrotro.app.ui.content.ContentTestEnv.Companion.waitUntil
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.facade.OuiCoreFacadeInstaller
import com.telrotro.shybase.user.UserCurrentFetcher
import io.openim.android.ouiconversation.R
import io.openim.android.ouiconversation.ui.fragment.ConversationListFragment
import io.openim.android.ouiconversation.ui.fragment.InputExpandFragment
import io.openim.android.ouiconversation.ui.red.SendRedPacketActivity
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.im.ChatForegroundState
import io.openim.android.ouicore.im.FileDownloadDiagnosticLogger
import io.openim.android.ouicore.im.IMUtil
import io.openim.android.ouicore.im.ImLoginHelper
import io.openim.android.ouicore.im.ImTestEnv
import io.openim.android.ouicore.utils.ActivityManager
import io.openim.android.ouicore.utils.Constants
import io.openim.android.ouicore.widget.CommonDialog
import io.openim.android.sdk.ImServerStore
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.models.FileElem
import io.openim.android.sdk.models.PictureInfo
import io.openim.android.sdk.models.SoundElem
import io.openim.android.sdk.models.VideoElem
import io.openim.android.ouiconversation.voice.ProgressBus
import io.openim.android.ouiconversation.voice.ProgressEvent
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource
import stubs.server.ChatState
import stubs.server.mine

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ChatActivityTest {
    private val store = ImServerStore.getInstance()
    /**
     * This is the one-to-one conversation between the local user and the peer, which every test
     * opens unless it builds its own chat.
     */
    private val cid = ImServerStore.singleConversationID("me", "amy")
    /**
     * ContentTestEnv is created fresh for each test and stopped in tearDown, so server state and
     * recorded calls do not carry over between tests.
     */
    private lateinit var env: ContentTestEnv

    @Before
    fun setUp() {
        // MMKV and ARouter are initialised first, before anything reads preferences or resolves
        // routes.
        MMKV.initialize(BaseApp.inst())
        ARouterTestInit.init(BaseApp.inst())
        // The IM test environment must exist before ImLoginHelper.login below uses it.
        ImTestEnv.start()
        // This reset keeps an earlier test from leaving a chat marked as open.
        ChatForegroundState.setChatOpen(false)
        // The send-rate clock of an earlier test (each test's clock starts anew).
        UserCache::class.java.getDeclaredField("lastSendAt").apply { isAccessible = true }.setLong(null, 0L)
        env = ContentTestEnv()
        OuiCoreFacadeInstaller.install() // ouicore's network hooks (downloads), as ShyApplication installs them
        // The peer is registered in the store before any message to it is stored or shown.
        store.registerUser("amy", "Amy", null)
        // signIn returns the certificate whose IM token the login below needs.
        val cert = StartupTestSupport.signIn(env.server, "me").apply { nickname = "Me" }
        ImLoginHelper.login(ImTestEnv.Result(), "me", cert.imToken!!)
        // Idling lets the login finish before a test opens a chat.
        ImTestEnv.idle()
    }

    @After
    fun tearDown() = env.stop()

    /**
     * Opens the chat with the peer, passing the conversation and user IDs as extras. setup() takes
     * the activity through create, start and resume.
     */
    private fun openChat(): ChatActivity = Robolectric.buildActivity(
        ChatActivity::class.java,
        Intent(BaseApp.inst(), ChatActivity::class.java)
            .putExtra(ChatActivity.EXTRA_CONVERSATION_ID, cid).putExtra(ChatActivity.EXTRA_USER_ID, "amy"),
    ).setup().get()

    /**
     * Forces a layout so the RecyclerView has bound its rows before they are read. Every row is
     * cast to TextView, so any other row type fails the cast.
     */
    private fun bubbles(chat: ChatActivity): List<TextView> {
        layOut(chat.binding.root)
        val rv = chat.binding.rvMsg
        return (0 until rv.childCount).map { rv.getChildAt(it) as TextView }
    }

    /** Whether [text] is on a screen's window (a tip shows on the top one). */
    private fun shows(text: String): Boolean {
        // Walks the view tree recursively and matches a TextView only on exactly equal text.
        fun has(v: android.view.View): Boolean = (v as? TextView)?.text?.toString() == text ||
            v is android.view.ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it)) }
        return ActivityManager.getActivityStack().any { it != null && has(it.window.decorView) }
    }

    /**
     * Returns the messages the server store holds for the local user in this conversation,
     * whatever the screen shows.
     */
    private fun stored() = store.getMessages("me", cid)

    /** Opens the "+" panel and taps the entry titled [title]. */
    private fun tapMenu(chat: ChatActivity, title: Int) {
        chat.binding.btnMore.performClick()
        layOut(chat.binding.root)
        // The panel is the InputExpandFragment placed in flExpand by the more button. Its grid is
        // laid out separately so its entries exist as children.
        val grid = (chat.supportFragmentManager.findFragmentById(io.openim.android.ouiconversation.R.id.flExpand) as InputExpandFragment).binding.root
        layOut(grid)
        (0 until grid.childCount).map { grid.getChildAt(it) as TextView }
            .first { it.text == chat.getString(title) }.performClick()
    }

    @Test
    fun aConversationOpensFromTheListAndSendsAText() {
        store.sendText("amy", "me", null, "hi from amy")
        // A bare host activity holds the conversation list, so a row click can be caught as the
        // next started activity.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = ConversationListFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        waitUntil("the conversation row") { list.binding.recyclerView.also { layOut(it) }.childCount == 1 }
        list.binding.recyclerView.getChildAt(0).performClick()

        // The chat is built from the exact intent the row click started, so the row's own extras
        // are what get tested.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil("the history") { bubbles(chat).map { it.text.toString() } == listOf("hi from amy") }
        chat.binding.etInput.setText("hello amy")
        chat.binding.btnSend.performClick()
        // The test waits for the store to hold the text with status 2 before comparing bubbles.
        waitUntil("the sent text") { stored().any { it.textElem?.content == "hello amy" && it.status == 2 } }
        assertEquals(listOf("hi from amy", "hello amy"), bubbles(chat).map { it.text.toString() })
    }

    /** Picks [file] through the "+" panel's file entry, as the system chooser would return it. */
    private fun pick(chat: ChatActivity, file: File) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the send-rate interval
        // Media permissions are granted up front, so no permission request comes between the tap
        // and the chooser.
        shadowOf(chat.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        tapMenu(chat, io.openim.android.ouicore.R.string.file)
        val picker = shadowOf(chat).nextStartedActivityForResult
        // The chooser's result is fed back as a file URI, so the activity's result handling runs
        // as if the user had picked the file.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun aPickedFileIsUploadedWithProgressAndSentWithItsUrl() {
        val chat = openChat()
        val progress = mutableListOf<Int>()
        // Upload progress is recorded each time the message list changes, so intermediate
        // percentages are caught while the upload runs.
        chat.vm.messages.observeForever { progress += chat.vm.uploadProgress.values }
        pick(chat, File(chat.cacheDir, "report.txt").apply { writeBytes(ByteArray(64 * 1024) { 7 }) })

        waitUntil("the file message") { stored().any { it.fileElem?.fileName == "report.txt" } }
        // single() fails if the store holds none or more than one message of this type.
        val sent = stored().single { it.contentType == 105 }
        assertTrue(sent.fileElem.sourceUrl, sent.fileElem.sourceUrl.startsWith(env.server.url("/object/file/")))
        // The on-screen message carries the client message ID the server stored, so the pending
        // bubble became the sent message rather than being duplicated.
        assertEquals(sent.clientMsgID, chat.vm.messages.value!!.single().clientMsgID)
        // A plain file goes through the zip endpoint.
        assertTrue(env.server.calls.any { it.path.endsWith("common/upload/zip") })
        // The recorded progress needs at least one value from 1 to 99 and also 100, so a jump
        // straight to done fails.
        assertTrue("progress $progress", progress.any { it in 1..99 } && progress.contains(100))
    }

    @Test
    fun aPictureAndAnAudioFileGoThroughTheirUploadEndpoints() {
        val chat = openChat()
        val png = File(chat.cacheDir, "photo.png")
        // A real PNG is written so the .png extension routes it to the picture channel.
        png.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(chat, png)
        waitUntil("the picture message") { stored().any { it.contentType == 102 } }
        val picture = stored().single { it.contentType == 102 }.pictureElem.sourcePicture
        // The picture URL is kept as a relative image/ path, unlike file and audio URLs, which
        // hold the server's full object URL.
        assertTrue(picture.url, picture.url.startsWith("image/"))
        assertTrue(env.server.calls.any { it.path.endsWith("common/upload/image") })

        // Its preview downloads it back from the server.
        bubbles(chat).single().performClick()
        val preview = Robolectric.buildActivity(PreviewMediaActivity::class.java, shadowOf(BaseApp.inst()).nextStartedActivity).setup().get()
        val saved = ByteArrayOutputStream()
        // The download saves through the content resolver into MediaStore Downloads. Registering
        // an output stream at the first row URI captures the saved bytes.
        shadowOf(preview.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), saved)
        preview.binding.download.performClick()
        // The download button hides once the save finishes, which is the point the test waits for.
        waitUntil("the download") { preview.binding.download.visibility == android.view.View.GONE }
        // The saved bytes must equal the original file, so the round trip through upload and
        // download is byte for byte.
        assertArrayEquals(png.readBytes(), saved.toByteArray())

        // The .mp3 extension routes this file to the audio channel.
        pick(chat, File(chat.cacheDir, "song.mp3").apply { writeBytes(ByteArray(2048)) })
        waitUntil("the audio message") { stored().any { it.contentType == 103 } }
        assertTrue(stored().single { it.contentType == 103 }.soundElem.sourceUrl.startsWith(env.server.url("/object/file/")))
    }

    @Test
    fun aFileOverTheUploadLimitIsRefusedBeforeAnyUpload() {
        val chat = openChat()
        // The file is one byte over 20 MiB, and it must be refused before any message is queued or
        // any upload request is made.
        pick(chat, File(chat.cacheDir, "huge.bin").apply { writeBytes(ByteArray(20 * 1024 * 1024 + 1)) })
        // The main looper is drained so any queued work has run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(chat.vm.messages.value!!.isEmpty())
        assertFalse(env.server.calls.any { it.path.contains("common/upload") })
    }

    @Test
    fun aFileUploadCanBeCancelledFromItsBubble() {
        // Every server answer is held back a second, so the upload is still running when the
        // bubble is tapped.
        env.server.delayMs = 1_000
        val chat = openChat()
        pick(chat, File(chat.cacheDir, "big.bin").apply { writeBytes(ByteArray(64 * 1024)) })
        // The test waits for the bubble's in-progress upload label.
        waitUntil("the upload progress") { bubbles(chat).singleOrNull()?.text?.contains("上传中") == true }
        bubbles(chat).single().performClick()
        // The tap removes the pending bubble at once, without waiting for the server.
        assertTrue(bubbles(chat).isEmpty())
        // Past the delayed answer (the cancelled request may or may not have reached the server).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Real time must pass as well, because the server's delay is not moved forward by the
        // looper clock.
        Thread.sleep(1_500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(stored().isEmpty() && bubbles(chat).isEmpty())
    }

    /** Amy sends a file message of [bytes], served at the URL her upload got. */
    private fun receiveFile(name: String, bytes: ByteArray): File {
        // The bytes are placed in the server's object map, so a download of the URL below returns
        // them.
        env.server.state.objects["file/$name"] = bytes
        val elem = FileElem().apply { sourceUrl = env.server.url("/object/file/$name"); fileName = name; fileSize = bytes.size.toLong() }
        // The message is sent through the store with the peer as sender, so it arrives as
        // incoming.
        store.send(OpenIMClient.getInstance().messageManager.createFileMessageByURL(elem).apply { sendID = "amy" }, "me", null)
        // This is the path where the download is expected to be saved.
        return File(Constants.file_DIR, name)
    }

    /**
     * Counts requests to object URLs, which are the actual file fetches.
     */
    private fun fetches() = env.server.calls.count { it.path.startsWith("/object/") }

    @Test
    fun aReceivedFileIsDownloadedByATapAndNotFetchedAgain() {
        // The 200 KiB of a repeating byte pattern make a truncated or reordered download fail the
        // comparison.
        val bytes = ByteArray(200 * 1024) { it.toByte() }
        val saved = receiveFile("notes.pdf", bytes)
        val chat = openChat()
        waitUntil("the file bubble") { bubbles(chat).size == 1 }
        bubbles(chat).single().performClick()
        // The save_custom_dir message with the saved path appears once the download completes.
        waitUntil("the saved path") { shows(chat.getString(io.openim.android.ouicore.R.string.save_custom_dir, saved.path)) }
        assertArrayEquals(bytes, saved.readBytes())
        bubbles(chat).single().performClick()
        // The second tap finds the file already saved, so the bubble leaves its busy label and no
        // second fetch reaches the server.
        waitUntil("the second tap's answer") { "下载中" !in bubbles(chat).single().text }
        assertEquals(1, fetches())
    }

    @Test
    fun aFileDownloadIsCancelledByATapThenFetchedAfreshAndAFailureShowsItsMessage() {
        val saved = receiveFile("big.zip", ByteArray(64 * 1024))
        val chat = openChat()
        waitUntil("the file bubble") { bubbles(chat).size == 1 }
        // The delay is set after the bubble appears, so only the download is slowed.
        env.server.delayMs = 1_000
        bubbles(chat).single().performClick()
        assertTrue(bubbles(chat).single().text.contains("下载中"))
        // A second tap during the download asks to cancel it.
        bubbles(chat).single().performClick()
        // Busy until the cancel has taken effect; the next tap then starts a fresh download.
        assertTrue(bubbles(chat).single().text.contains("下载中"))
        // The test waits for both the cancel message and the bubble leaving its busy label, and no
        // partial file may remain afterwards.
        waitUntil("the cancel") { shows(chat.getString(io.openim.android.ouicore.R.string.save_cancel)) && "下载中" !in bubbles(chat).single().text }
        assertFalse(saved.exists())
        bubbles(chat).single().performClick()
        waitUntil("the saved path") { shows(chat.getString(io.openim.android.ouicore.R.string.save_custom_dir, saved.path)) }
        // Deleting the saved file makes the next tap download again, this time against a stopped
        // server.
        saved.delete()

        env.server.shutdown()
        bubbles(chat).single().performClick()
        // The failure is written to the diagnostic log directory, and the test reads the error
        // text back from the single log file.
        val diag = File(FileDownloadDiagnosticLogger.getLogFilePath())
        waitUntil("the logged failure") { diag.listFiles().orEmpty().any { "download_fail" in it.readText() } }
        // The error text sits between " error=" and " type=" in the logged line, and the same text
        // must then be shown to the user.
        val error = diag.listFiles()!!.single().readText().substringAfter(" error=").substringBefore(" type=")
        waitUntil("the failure's message") { shows(error) }
        assertFalse(saved.exists())
    }

    @Test
    fun aChatVideoOpensThePreviewWithTheChatsMedia() {
        val mm = OpenIMClient.getInstance().messageManager
        listOf("a", "b").forEach { name ->
            val info = PictureInfo().apply { url = "https://img.example/$name.jpg" }
            store.send(mm.createImageMessageByURL("", info, info, info).apply { sendID = "amy" }, "me", null)
        }
        val video = VideoElem().apply { videoUrl = "https://img.example/c.mp4"; snapshotUrl = "https://img.example/c.jpg" }
        store.send(mm.createVideoMessageByURL(video).apply { sendID = "amy" }, "me", null)
        val chat = openChat()
        waitUntil("the two pictures and the video") { bubbles(chat).size == 3 }
        // The video is the third bubble, at index 2.
        bubbles(chat)[2].performClick()
        val preview = Robolectric.buildActivity(PreviewMediaActivity::class.java, shadowOf(BaseApp.inst()).nextStartedActivity).setup().get()
        layOut(preview.binding.root)
        // The preview pages through all three media messages of the chat and starts on the tapped
        // video.
        assertEquals(3, preview.binding.pager.adapter!!.count)
        assertEquals(2, preview.binding.pager.currentItem)
        assertEquals(android.view.View.VISIBLE, preview.binding.download.visibility)
    }

    @Test
    fun aRedPacketNeedsTheRightToSendAndIsReceivedOnce() {
        // The user as the app loads it after the login: the server has not given the right.
        runBlocking { UserCurrentFetcher.refreshSync() }
        val chat = openChat()
        tapMenu(chat, io.openim.android.ouicore.R.string.red_packet)
        // For a one-to-one chat the panel passes is_person 1 and the peer's ID as group_id.
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(1, intent.getIntExtra("is_person", 0))
        assertEquals("amy", intent.getStringExtra("group_id"))
        // The flag is on: a user without the right is turned away.
        assertTrue(Robolectric.buildActivity(SendRedPacketActivity::class.java, intent).setup().get().isFinishing)

        // Granting the right on the server takes effect only after the user is fetched again.
        env.server.state.mine.user("me").canSendRedPacket = 1
        runBlocking { UserCurrentFetcher.refreshSync() }
        val send = Robolectric.buildActivity(SendRedPacketActivity::class.java, intent).setup().get()
        assertFalse(send.isFinishing)
        // A single packet of amount 10, so the one receiver takes all of it.
        send.binding.etAmount.setText("10")
        send.binding.etCount.setText("1")
        send.binding.btnSend.performClick()
        waitUntil("the red packet message") { stored().any { it.contentType == 110 } }

        // The server's chat state holds the packets and their receive records.
        val state = env.server.state.area { ChatState() }
        // From here on, server calls are made as the peer, who is the receiver.
        StartupTestSupport.signIn(env.server, "amy")
        fun calls(path: String) = env.server.calls.count { it.path.endsWith(path) }
        bubbles(chat).single().performClick()
        waitUntil("the share and the detail") { shows("已领取 10.00 元，剩余 0/1 个") }
        // The record holds 1000 for the peer, which is the amount 10 counted in hundredths.
        assertEquals(mapOf("amy" to 1000L), state.packets.values.single().records)
        bubbles(chat).single().performClick()
        // A second tap still calls receive, but detail is fetched only once and no second record
        // is added.
        waitUntil("the second try") { calls("red_packet/receive") == 2 }
        assertEquals(1, calls("red_packet/detail"))
        assertEquals(1, state.packets.values.single().records.size)
    }

    @Test
    fun aVoiceMessagePlaysToTheEndAndAnUnplayableOneReportsAnError() {
        val mm = OpenIMClient.getInstance().messageManager
        val file = File(BaseApp.inst().cacheDir, "v.m4a").apply { writeBytes(ByteArray(10)) }
        // A 1000 ms duration is registered for the real file so the player can play it. The second
        // path has no media info, so playing it ends in an error.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(1000, 0))
        listOf(file.path, "/gone.m4a").forEach { path ->
            val sound = SoundElem().apply { soundPath = path; sourceUrl = "https://v.example/unknown.m4a"; duration = 1 }
            store.send(mm.createSoundMessageByURL(sound).apply { sendID = "amy" }, "me", null)
        }
        val chat = openChat()
        waitUntil("the voice bubbles") { bubbles(chat).size == 2 }
        // The bubble shows the one-second duration.
        assertEquals("[语音] 1″", bubbles(chat)[0].text.toString())
        val states = mutableListOf<Int>()
        // Collects every playback state the voice bus emits, in order.
        ProgressBus.event.observeForever { states += it.state }
        bubbles(chat)[0].performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // After 500 ms of a 1000 ms clip, the label shows a two-digit playing percentage from 10
        // to 99.
        assertTrue(bubbles(chat)[0].text.toString(), bubbles(chat)[0].text.matches(Regex("\\[语音] 1″（播放中 [1-9]\\d%）")))
        // Idling past the clip's end lets playback complete and the label return to its plain
        // form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(ProgressEvent.PLAY, states.first())
        assertEquals(ProgressEvent.PAUSE, states.last())
        assertEquals("[语音] 1″", bubbles(chat)[0].text.toString())
        bubbles(chat)[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ProgressEvent.ERROR, states.last())
    }

    @Test
    fun aMeetingCardShowsTheMeetingAndOpensItsJoinPage() {
        // The !! makes the test fail at once if createMeetingMessage returns null.
        val card = IMUtil.createMeetingMessage("Weekly", "2026-12-16 10:00", "123456789", "https://m.example/123456789", "")!!
        store.send(card.apply { sendID = "amy" }, "me", null)
        val chat = openChat()
        waitUntil("the meeting card") { bubbles(chat).size == 1 }
        // The bubble lists the title, time, meeting number and link on separate lines.
        assertEquals("[会议邀请] Weekly\n时间：2026-12-16 10:00\n会议号：123456789\nhttps://m.example/123456789", bubbles(chat)[0].text.toString())
        bubbles(chat)[0].performClick()
        val join = shadowOf(chat).nextStartedActivity
        assertEquals(MeetingJoinActivity::class.java.name, join.component!!.className)
        // The meeting number reaches the join page as roomNumber.
        assertEquals("123456789", join.getStringExtra("roomNumber"))
    }

    @Test
    fun theChatMenuClearsTheChatAfterConfirmation() {
        store.sendText("amy", "me", null, "hi from amy")
        val chat = openChat()
        waitUntil("the history") { bubbles(chat).size == 1 }
        // A long press on the title opens the chat menu, whose first item is the clear entry.
        chat.binding.tvTitle.performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The shadow popup is not clicked through views, so its listener is called directly with
        // the item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        // Idling lets the IM layer run before the confirm dialog is looked up.
        ImTestEnv.idle()
        (ShadowDialog.getLatestDialog() as CommonDialog).mainView.confirm.performClick()
        // Clearing removes the messages from the server store too, not only from the screen.
        waitUntil("the cleared chat") { stored().isEmpty() && bubbles(chat).isEmpty() }
    }

    @Test
    fun aVideoWithinTheDurationLimitIsSentWithItsCoverAndALongerOneIsRefused() {
        val chat = openChat()
        fun video(name: String, ms: Long) = File(chat.cacheDir, name).apply {
            writeBytes(ByteArray(4096))
            // Each video gets a fake first frame and a duration, which the activity reads for the
            // cover and the length check.
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888))
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), MediaMetadataRetriever.METADATA_KEY_DURATION, ms.toString())
        }
        // A length of 301 seconds must be refused, while the 5-second clip below is accepted.
        pick(chat, video("long.mp4", 301_000))
        // Its cover is read off the main thread: the refusal is awaited, so the two videos never overlap.
        waitUntil("the long video refused") { ShadowLog.getLogsForTag("PictureMsg").any { "durationSec=301" in it.msg } }
        assertTrue(chat.vm.messages.value!!.isEmpty() && env.server.calls.none { it.path.contains("upload") })
        pick(chat, video("clip.mp4", 5_000))
        waitUntil("the video message") { stored().any { it.contentType == 104 } }
        val elem = stored().single { it.contentType == 104 }.videoElem
        // The 5000 ms length is stored as a duration of 5, in whole seconds.
        assertEquals(5L, elem.duration)
        assertTrue(elem.videoUrl.startsWith(env.server.url("/object/file/")))
        // The cover frame is uploaded separately as an image object.
        assertTrue(elem.snapshotUrl, elem.snapshotUrl.startsWith(env.server.url("/object/image/")))
    }

    @Test
    fun aFragmentedVideoWithoutHeaderDurationsTakesItsLongestTrack() {
        val chat = openChat()
        // Builds an MP4 box: a 4-byte big-endian size that includes the 8-byte header, then the
        // 4-byte type, then the body.
        fun box(type: String, vararg parts: ByteArray): ByteArray {
            val body = parts.fold(ByteArray(0), ByteArray::plus)
            return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
        }
        // Packs each int as a big-endian 4-byte word.
        fun ints(vararg v: Int) = ByteBuffer.allocate(4 * v.size).apply { v.forEach { putInt(it) } }.array()
        // The track ID goes in tkhd and the timescale in mdhd, and the leading zeros fill the
        // fields before them.
        fun trak(id: Int, timescale: Int) =
            box("trak", box("tkhd", ints(0, 0, 0, id)), box("mdia", box("mdhd", ints(0, 0, 0, timescale, 0))))
        // The traf names its track in tfhd and gives its sample count in trun, while the
        // per-sample duration comes from that track's trex defaults.
        fun traf(id: Int, samples: Int) = box("traf", box("tfhd", ints(0, id)), box("trun", ints(0, samples)))
        // Video: 150 samples of 3000 at 90000 (5 s); audio: 200 samples of 960 at 48000 (4 s).
        val file = File(chat.cacheDir, "frag.mp4").apply {
            writeBytes(box("moov", box("mvhd", ints(0, 0, 0, 1000, 0)), trak(1, 90000), trak(2, 48000),
                box("mvex", box("trex", ints(0, 1, 1, 3000)), box("trex", ints(0, 2, 1, 960)))) +
                box("moof", traf(1, 150), traf(2, 200)))
            // A frame is registered so a cover can be made, but no duration metadata is given, so
            // the length must come from the boxes.
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888))
        }
        pick(chat, file)
        waitUntil("the video message") { stored().any { it.contentType == 104 } }
        // The longer track wins, so the stored duration is 5, not 4.
        assertEquals(5L, stored().single { it.contentType == 104 }.videoElem.duration)
    }

    /** Long-presses the bubble [i] and picks the menu entry titled [title]. */
    private fun longPress(chat: ChatActivity, i: Int, title: Int) {
        bubbles(chat)[i].performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The entry is found by title, and single() fails if the menu holds none or several.
        val item = (0 until popup.menu.size()).map(popup.menu::getItem).single { it.title == chat.getString(title) }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    @Test
    fun aLongPressRevokesAnOwnMessageForBothSidesAndDeletesAnother() {
        store.sendText("amy", "me", null, "from amy")
        // The second message is the local user's own, so it is the one that can be revoked.
        store.sendText("me", "amy", null, "from me")
        val chat = openChat()
        waitUntil("the history") { bubbles(chat).size == 2 }
        longPress(chat, 1, R.string.chat_msg_revoke)
        waitUntil("the revoke") { bubbles(chat)[1].text.toString() == chat.getString(R.string.chat_msg_revoked) }
        // The peer's copy is replaced by the revoked marker, which shows the revoke reached both
        // sides.
        assertEquals(ImServerStore.REVOKED, store.getMessages("amy", cid).last().contentType)
        longPress(chat, 0, R.string.chat_msg_delete)
        waitUntil("the delete") { bubbles(chat).size == 1 && stored().size == 1 }
        // Deleting the peer's message affects only the local side, and the peer still has both
        // messages.
        assertEquals(2, store.getMessages("amy", cid).size)
    }

    @Test
    fun aForwardGoesThroughTheTargetPickerToAnotherChat() {
        store.registerUser("bob", "Bob", null)
        // A message from a second user creates the second conversation offered as a forward
        // target.
        store.sendText("bob", "me", null, "hi from bob")
        val sent = store.sendText("amy", "me", null, "pass it on")
        val chat = openChat()
        waitUntil("the history") { bubbles(chat).size == 1 }
        longPress(chat, 0, R.string.chat_msg_forward)
        waitUntil("the target picker") { shadowOf(BaseApp.inst()).peekNextStartedActivity() != null }
        val picker = Robolectric.buildActivity(SelectTargetActivityV3::class.java, shadowOf(BaseApp.inst()).nextStartedActivity).setup().get()
        val targets = picker.binding.lvTargets
        waitUntil("the conversations") { targets.count == 2 }
        // The picker's items are display names, and the row whose item is "Bob" is tapped.
        targets.performItemClick(null, (0 until 2).single { targets.getItemAtPosition(it) == "Bob" }, 0)
        val bobChat = ImServerStore.singleConversationID("bob", "me")
        waitUntil("the forwarded copy") { store.getMessages("bob", bobChat).last().textElem?.content == "pass it on" }
        // The forward is a new message with its own client ID, not the original sent again.
        assertNotEquals(sent.clientMsgID, store.getMessages("bob", bobChat).last().clientMsgID)
    }

    @Test
    fun aDissolvedGroupsChatShowsTheHintInPlaceOfTheInput() {
        val group = store.createGroup("amy", "G", listOf("me"))
        // The group is dismissed before the chat opens, so the chat starts in the dissolved state.
        store.dismissGroup(group.groupID, "amy")
        ImTestEnv.idle()
        val chat = Robolectric.buildActivity(
            ChatActivity::class.java,
            Intent(BaseApp.inst(), ChatActivity::class.java).putExtra(ChatActivity.EXTRA_GROUP_ID, group.groupID)
                .putExtra(ChatActivity.EXTRA_CONVERSATION_ID, ImServerStore.groupConversationID(group.groupID)),
        ).setup().get()
        val hint = chat.getString(io.openim.android.ouicore.R.string.dissolve_tips2)
        waitUntil("the hint") { chat.binding.etInput.hint == hint }
        // The input is disabled as well as showing the hint.
        assertFalse(chat.binding.etInput.isEnabled)
    }

    @Test
    fun aVoiceCallTapReachesTheCallingModule() {
        // Voice calling is switched on only for this test, and the finally block restores the
        // shared static switch.
        Constants.voice_switch = 1
        try {
            val chat = openChat()
            shadowOf(chat.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
            tapMenu(chat, io.openim.android.ouicore.R.string.voice_calls)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(dialog.isShowing)
            // The tap reaches the calling path, which here answers with the call_unavailable
            // dialog.
            assertEquals(chat.getString(R.string.call_unavailable), shadowOf(dialog).message)
        } finally {
            Constants.voice_switch = 0
        }
    }
}
