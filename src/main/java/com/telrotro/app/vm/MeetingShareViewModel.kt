/*
 * Turns a meeting room into an IM meeting message and publishes it on ready. share fetches the
 * room's url and hands the room and url to deliver, which builds the message.
 */
package com.telrotro.app.vm

import com.telrotro.app.ui.meeting.MeetingFormat
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.repository.MeetingRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent

import io.openim.android.ouicore.im.IMUtil
import io.openim.android.sdk.models.Message

import java.util.concurrent.CancellationException

/**
 * 会议分享 VM：自行拉取会议详情，把会议信息与链接一起织入到自定义消息。
 * 拉取失败时仍以空 url 生成消息。
 */
class MeetingShareViewModel : BaseViewModel() {

    val ready = SingleLiveEvent<Message>()

    fun share(room: MeetingRoom) {
        launch(
            onError = { e ->
                if (e !is CancellationException) deliver(room, "")
            },
        ) {
            val url = MeetingRepository.info(room.roomNumber).url
            deliver(room, url)
        }
    }

    private fun deliver(room: MeetingRoom, url: String) {
        val startAt = MeetingFormat.formatStartAt(room.startAt)
        // Uses the formatted link when it is non-blank and falls back to the room's stored link
        // otherwise.
        val link = MeetingFormat.buildLink(room.roomNumber).ifBlank { room.link }
        val message = IMUtil.createMeetingMessage(
            room.title,
            startAt,
            room.roomNumber,
            link,
            url,
        ) ?: return
        // postValue lets deliver run from the coroutine's thread and delivers the message to
        // observers on the main thread.
        ready.postValue(message)
    }
}
