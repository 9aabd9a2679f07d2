package io.openim.android.ouiconversation.adapter

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.im.VoicePlayDiag
import io.openim.android.ouicore.voice.player.SMediaPlayer
import io.openim.android.ouiconversation.voice.ProgressBus
import io.openim.android.ouiconversation.voice.ProgressEvent
import io.openim.android.sdk.models.Message

/** One chat bubble (its text); the companion runs the one voice playback of the chat. */
class MessageViewHolder(val text: TextView) : RecyclerView.ViewHolder(text) {

    object VoiceView {
        @JvmStatic
        fun logPlayFail(msg: Message, type: String, e: Throwable) = VoicePlayDiag.fail(
            type, msg.clientMsgID, msg.soundElem?.soundPath, msg.soundElem?.sourceUrl, msg.soundElem?.soundPath,
            msg.soundElem?.duration,
        )

        @JvmStatic
        fun playFailType(e: Exception): String = VoicePlayDiag.prepareErrorType(e)
    }

    companion object {
        private val handler = Handler(Looper.getMainLooper())
        private var player: SMediaPlayer? = null
        private var playingId: String? = null

        private val tick = object : Runnable {
            override fun run() {
                val p = player ?: return
                ProgressBus.post(ProgressEvent.playEvent(playingId, p.progress))
                handler.postDelayed(this, 200)
            }
        }

        /** Plays a voice message (a local file when it is still there, else its URL); stops the one playing. */
        @JvmStatic
        fun playVoice(msg: Message) {
            resetVoicePlaybackState()
            val sound = msg.soundElem ?: return
            val path = sound.soundPath?.takeIf { java.io.File(it).exists() } ?: sound.sourceUrl.orEmpty()
            VoicePlayDiag.tap(msg.clientMsgID, path, sound.sourceUrl, sound.soundPath, sound.duration)
            val listener = if (BaseApp.inst().isLoginUser(msg.sendID)) VoiceRightPlayerListener(msg) else VoiceLeftPlayerListener(msg)
            playingId = msg.clientMsgID
            player = SMediaPlayer(path, listener).also { it.prepare() }
        }

        @JvmStatic
        fun startProgressUpdate() {
            handler.removeCallbacks(tick)
            handler.post(tick)
        }

        @JvmStatic
        fun resetVoicePlaybackState() {
            handler.removeCallbacks(tick)
            player?.release()
            player = null
            playingId = null
        }
    }
}
