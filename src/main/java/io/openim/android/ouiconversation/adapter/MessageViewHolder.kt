/*
 * Binds a chat bubble's long-press menu and plays voice messages. The menu sends forward, delete
 * and revoke to the OpenIM message manager. Delete and revoke update ChatVM on success through
 * callbacks bound to it, and forward hands the message to ForwardVM and opens the target picker
 * route. The companion keeps one player, the id of its message and a main-looper handler whose
 * tick posts progress every 200 ms on ProgressBus. playVoice resets that state first, so only one
 * message plays at a time.
 */
package io.openim.android.ouiconversation.adapter

import android.os.Handler
import android.os.Looper
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.telrotro.shybase.utils.showToast
import io.openim.android.ouiconversation.R
import io.openim.android.ouiconversation.vm.ChatVM
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.MeetingInviteBean
import io.openim.android.ouicore.im.IMUtil
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.im.VoicePlayDiag
import io.openim.android.ouicore.vm.ForwardVM
import io.openim.android.ouicore.vm.SelectTargetVM
import io.openim.android.ouicore.vm.handoffForward
import io.openim.android.ouicore.vm.handoffSelectTarget
import io.openim.android.ouicore.voice.player.SMediaPlayer
import io.openim.android.ouiconversation.voice.ProgressBus
import io.openim.android.ouiconversation.voice.ProgressEvent
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.models.Message

/** One chat bubble (its text); the companion runs the one voice playback of the chat. */
class MessageViewHolder(val text: TextView) : RecyclerView.ViewHolder(text) {

    /** Long-press menu: forward (a message that may be forwarded), delete, and revoke of an own sent message. */
    fun bindMenu(msg: Message, vm: ChatVM) = text.setOnLongClickListener {
        // The click listener switches on item ids 0 forward, 1 delete and 2 revoke. The order
        // argument keeps the same order on screen.
        val menu = PopupMenu(text.context, text)
        if (msg.canMultiForward()) menu.menu.add(0, 0, 0, R.string.chat_msg_forward)
        menu.menu.add(0, 1, 1, R.string.chat_msg_delete)
        if (msg.status == 2 && BaseApp.inst().isLoginUser(msg.sendID)) menu.menu.add(0, 2, 2, R.string.chat_msg_revoke)
        menu.setOnMenuItemClickListener { item ->
            val mm = OpenIMClient.getInstance().messageManager
            // Only ids 0 to 2 exist, so else is the revoke item.
            when (item.itemId) {
                0 -> forward(mm.createForwardMessage(msg))
                1 -> mm.deleteMessageFromLocalAndSvr(vm.conversationID, msg.clientMsgID, onDone(vm) { it.remove(msg) })
                else -> mm.revokeMessageV2(onDone(vm) { it.markRevoked(msg.clientMsgID) }, vm.conversationID, msg.clientMsgID)
            }
            true
        }
        menu.show()
        // Returning true consumes the long press, so no click follows it.
        true
    }

    /**
     * Builds the SDK callback through SafeOnBase.bindViewModel with the chat view model. Success
     * runs done on it, and an error shows its text as a toast, or an empty string when the text is
     * null.
     */
    private fun onDone(vm: ChatVM, done: (ChatVM) -> Unit) = SafeOnBase.bindViewModel<ViewModel, String>(
        vm,
        MessageViewHolderLongClickSuccess { chatVm, _ -> done(chatVm) },
        MessageViewHolderLongClickError { _, _, error -> showToast(error.orEmpty()) },
    )

    /** Hands the message to the target picker, as a meeting share does. */
    private fun forward(msg: Message) {
        // The view's context must be a FragmentActivity, and the ForwardVM is scoped to that
        // activity.
        ViewModelProvider(text.context as FragmentActivity)[ForwardVM::class.java].apply {
            handoffForward()
            prepareDirectMessage(msg, IMUtil.getMsgParse(msg)?.toString())
        }
        SelectTargetVM().setIntention(SelectTargetVM.Intention.Forward).handoffSelectTarget()
        ARouter.getInstance().build("/group/SelectTargetActivityV3").navigation()
    }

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

        /**
         * Reposts itself every 200 ms while a player exists. Once the player is null it stops
         * without reposting.
         */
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
            // Resets first, so a tap on a message without a sound element still stops the current
            // playback.
            resetVoicePlaybackState()
            val sound = msg.soundElem ?: return
            // Uses the local file only while it still exists on disk, else the source URL, else an
            // empty path.
            val path = sound.soundPath?.takeIf { java.io.File(it).exists() } ?: sound.sourceUrl.orEmpty()
            VoicePlayDiag.tap(msg.clientMsgID, path, sound.sourceUrl, sound.soundPath, sound.duration)
            // The listener depends on the sender: the logged-in user's own messages get the
            // right-side listener.
            val listener = if (BaseApp.inst().isLoginUser(msg.sendID)) VoiceRightPlayerListener(msg) else VoiceLeftPlayerListener(msg)
            playingId = msg.clientMsgID
            player = SMediaPlayer(path, listener).also { it.prepare() }
        }

        @JvmStatic
        fun startProgressUpdate() {
            // Removing a pending tick first keeps repeated calls from running two tick chains at
            // once.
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

/**
 * Decides whether bindMenu offers forward: a status check first, then a list of content types.
 */
fun Message.canMultiForward(): Boolean {
    // 状态 1、3 的消息不可多选转发
    if (status == 1 || status == 3) return false
    // Type 110 qualifies only when its custom data is a meeting invite; unlisted types never do.
    return when (contentType) {
        101,
        102,
        103,
        104,
        105,
        106,
        114,
        -> true
        110 -> MeetingInviteBean.isMeetingMessage(customElem?.data)
        else -> false
    }
}
