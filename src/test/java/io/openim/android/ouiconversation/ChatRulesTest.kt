/*
 * Tests three chat rules as plain JVM code. ChatAttachmentMimeRouter sorts a path and MIME type
 * into an upload channel and endpoint, GroupInputMuteHint picks the string resource for the group
 * input hint, and canMultiForward decides which messages may be forwarded.
 */
package io.openim.android.ouiconversation

import io.openim.android.ouicore.R
import io.openim.android.ouiconversation.adapter.canMultiForward
import io.openim.android.ouiconversation.input.GroupInputMuteHint
import io.openim.android.ouiconversation.upload.ChatAttachmentChannel
import io.openim.android.ouiconversation.upload.ChatAttachmentMimeRouter
import io.openim.android.sdk.models.CustomElem
import io.openim.android.sdk.models.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatRulesTest {
    @Test
    fun attachmentsAreRoutedByExtensionThenMime() {
        // A known extension wins even when the MIME type is empty. An unknown extension, such as
        // .bin with video/mp4, falls back to the MIME prefix, and surrounding spaces in the MIME
        // type are ignored.
        assertEquals(ChatAttachmentChannel.IMAGE, ChatAttachmentMimeRouter.resolve("/a/x.jpg", ""))
        assertEquals(ChatAttachmentChannel.IMAGE, ChatAttachmentMimeRouter.resolve("/a/x", " image/webp"))
        assertEquals(ChatAttachmentChannel.VIDEO, ChatAttachmentMimeRouter.resolve("/a/x.bin", "video/mp4"))
        assertEquals(ChatAttachmentChannel.AUDIO, ChatAttachmentMimeRouter.resolve("/a/x", "audio/ogg"))
        assertEquals(ChatAttachmentChannel.FILE, ChatAttachmentMimeRouter.resolve("/a/x.pdf", "application/pdf"))
        assertEquals("common/upload/image", ChatAttachmentMimeRouter.uploadApi(ChatAttachmentChannel.IMAGE))
        // Audio uploads share the zip endpoint.
        assertEquals("common/upload/zip", ChatAttachmentMimeRouter.uploadApi(ChatAttachmentChannel.AUDIO))
    }

    @Test
    fun theGroupInputHintFollowsGroupStateThenPersonalMute() {
        val now = 1_000L
        assertNull(GroupInputMuteHint.stringResId(true, 2, null, 0, now))
        // Value 2 yields the dissolve hint even though the personal mute end (now + 1) is still
        // ahead, so group state is checked before personal mute.
        assertEquals(R.string.dissolve_tips2, GroupInputMuteHint.stringResId(false, 2, 100, now + 1, now))
        assertEquals(R.string.group_ban, GroupInputMuteHint.stringResId(false, 1, 100, 0, now))
        assertEquals(R.string.start_group_mute, GroupInputMuteHint.stringResId(false, 3, 20, 0, now))
        // Owners and admins are not held by an all-members mute.
        assertNull(GroupInputMuteHint.stringResId(false, 3, 100, 0, now))
        // A personal mute counts only while its end lies after now: now + 1 gives the hint, and an
        // end equal to now gives none.
        assertEquals(R.string.you_mute, GroupInputMuteHint.stringResId(false, 0, 20, now + 1, now))
        assertNull(GroupInputMuteHint.stringResId(false, 0, 20, now, now))
    }

    @Test
    fun onlyDeliveredMessagesOfTheListedTypesAndMeetingCardsMayBeForwarded() {
        // Status defaults to 2, and a custom element is always attached, possibly with null data.
        fun msg(type: Int, status: Int = 2, data: String? = null) = Message().also {
            it.contentType = type
            it.status = status
            it.customElem = CustomElem().apply { this.data = data }
        }
        assertTrue(msg(114).canMultiForward())
        assertFalse(msg(101, status = 3).canMultiForward())
        assertFalse(msg(1501).canMultiForward())
        // For this type the custom JSON decides: a "meeting" customType passes and a numeric one
        // does not.
        assertFalse(msg(110, data = "{\"customType\":1001}").canMultiForward())
        assertTrue(msg(110, data = "{\"customType\":\"meeting\"}").canMultiForward())
    }
}
