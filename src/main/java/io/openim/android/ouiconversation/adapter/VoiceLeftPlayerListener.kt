/*
 * Handles playback callbacks for one voice message. When loading succeeds, it starts the player
 * and begins progress updates. On completion or error, it posts a progress event keyed by the
 * message's clientMsgID and resets the shared playback state held by MessageViewHolder. Errors are
 * also logged with a classified failure type and shown to the user as a toast.
 */
package io.openim.android.ouiconversation.adapter

import com.telrotro.shybase.utils.showToast
import io.openim.android.ouiconversation.R
import io.openim.android.ouiconversation.voice.ProgressBus
import io.openim.android.ouiconversation.voice.ProgressEvent
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.logs.VoiceMsgLog
import io.openim.android.ouicore.voice.listener.PlayerListener
import io.openim.android.ouicore.voice.player.SMediaPlayer
import io.openim.android.sdk.models.Message

class VoiceLeftPlayerListener(private val message: Message) : PlayerListener {

    override fun LoadSuccess(mediaPlayer: SMediaPlayer?) {
        // A null player leaves the state untouched, and no play event is posted.
        if (mediaPlayer == null) return
        VoiceMsgLog.d("play LoadSuccess start() clientMsgId=${message.clientMsgID}")
        mediaPlayer.start()
        // Progress is posted at 0 before periodic updates start, so listeners begin from the start
        // of the clip.
        ProgressBus.post(ProgressEvent.playEvent(message.clientMsgID, 0f))
        MessageViewHolder.startProgressUpdate()
    }

    override fun Loading(mediaPlayer: SMediaPlayer?, volume: Int) {}

    override fun onCompletion(mediaPlayer: SMediaPlayer?) {
        // Completion reports a pause at position 0, which rewinds the bar instead of leaving it at
        // the end.
        ProgressBus.post(ProgressEvent.pauseEvent(message.clientMsgID, 0f))
        MessageViewHolder.resetVoicePlaybackState()
    }

    override fun onError(e: Exception) {
        VoiceMsgLog.e("play onError (left) clientMsgId=${message.clientMsgID}", e)
        MessageViewHolder.VoiceView.logPlayFail(
            message,
            MessageViewHolder.VoiceView.playFailType(e),
            e,
        )
        showToast(BaseApp.inst().getString(R.string.voice_play_failed))
        ProgressBus.post(ProgressEvent.errorEvent(message.clientMsgID))
        // The state is reset last, after the error event is posted for this message.
        MessageViewHolder.resetVoicePlaybackState()
    }
}
