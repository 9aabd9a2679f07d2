/*
 * Shows one conversation: a RecyclerView of message bubbles rendered as plain text, an input bar
 * and an expandable panel, all driven by a ChatVM that holds the messages, upload progress and
 * downloads. On create it initializes the view model only once, publishes it through
 * ChatSessionRegistry and the static current field, and marks a chat as open for the foreground
 * and presence state. onDestroy undoes this only while the instance is still current. Taps on
 * bubbles branch on content type to preview media, play voice, download files, open meeting cards
 * or receive red packets. ConversationBridgeImpl exposes the current chat to other modules through
 * a route.
 */
package io.openim.android.ouiconversation.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.telrotro.app.ui.meeting.MeetingJoinActivity
import com.telrotro.app.vm.FriendVM
import com.telrotro.app.vm.observeFriendUiEvents
import com.telrotro.shybase.base.ShyBaseBindingActivity
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.utils.showToast
import io.openim.android.ouiconversation.R
import io.openim.android.ouiconversation.adapter.MessageViewHolder
import io.openim.android.ouiconversation.databinding.ActivityChatBinding
import io.openim.android.ouiconversation.session.ChatSessionRegistry
import io.openim.android.ouiconversation.ui.fragment.InputExpandFragment
import io.openim.android.ouiconversation.vm.ChatFirstScreenCache
import io.openim.android.ouiconversation.vm.ChatVM
import io.openim.android.ouiconversation.vm.RedVM
import io.openim.android.ouiconversation.voice.ProgressBus
import io.openim.android.ouiconversation.voice.ProgressEvent
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.MeetingInviteBean
import io.openim.android.ouicore.event.FlowEvent
import io.openim.android.ouicore.event.ImAppEvent
import io.openim.android.ouicore.im.ChatForegroundState
import io.openim.android.ouicore.im.IMUtil
import io.openim.android.ouicore.im.PreviewMediaSession
import io.openim.android.ouicore.im.UserOnlineStatusManager
import io.openim.android.ouicore.services.CallingService
import io.openim.android.ouicore.services.IConversationBridge
import io.openim.android.ouicore.vm.PreviewMediaVM
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message
import org.json.JSONObject

/** One conversation: messages, text input and the "+" panel ([InputExpandFragment]). */
class ChatActivity : ShyBaseBindingActivity<ActivityChatBinding>() {
    /**
     * Public so that ConversationBridgeImpl can read the conversation ids from the current
     * activity.
     */
    lateinit var vm: ChatVM
    private lateinit var redVm: RedVM
    /**
     * Created on first use, which is the friend UI observer registered in initObserve or the title
     * menu.
     */
    private val friendVm by lazy { ViewModelProvider(this)[FriendVM::class.java] }
    private val adapter = Adapter()
    /**
     * The latest voice playback event; the adapter compares it with each bubble to append a
     * playing percentage.
     */
    private var voicePlay: ProgressEvent? = null

    override fun onCreateAfterSuper(savedInstanceState: android.os.Bundle?) {
        vm = ViewModelProvider(this)[ChatVM::class.java]
        redVm = ViewModelProvider(this)[RedVM::class.java]
        // ChatVM survives configuration changes, so a recreated activity keeps its loaded
        // conversation instead of registering a second message listener and reloading history.
        if (vm.conversationID == null) {
            vm.init(intent.getStringExtra(EXTRA_CONVERSATION_ID), intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_GROUP_ID))
        }
        ChatSessionRegistry.chatVm = vm
        ChatSessionRegistry.redVm = redVm
        ChatForegroundState.setChatOpen(true)
        // Presence is watched only for the peer of a single chat; a group chat clears that scope.
        UserOnlineStatusManager.instance.setChatScopeUser(if (vm.isSingleChat) vm.userID else null)
        // The most recently created chat wins; onDestroy of an older instance leaves this one
        // registered.
        current = this
    }

    override fun onInitView(binding: ActivityChatBinding) {
        binding.tvTitle.text = intent.getStringExtra(EXTRA_TITLE)
        // A long press on the title opens the clear or delete menu.
        binding.tvTitle.setOnLongClickListener { showChatMenu(); true }
        binding.rvMsg.layoutManager = LinearLayoutManager(this)
        binding.rvMsg.adapter = adapter
        binding.btnSend.setOnClickListener {
            val text = binding.etInput.text.toString()
            // Blank text, or a false result from UserCache.canSendMsg(), sends nothing and leaves
            // the input unchanged.
            if (text.isBlank() || !UserCache.canSendMsg()) return@setOnClickListener
            vm.sendMsg(OpenIMClient.getInstance().messageManager.createTextMessage(text))
            binding.etInput.setText("")
        }
        binding.btnMore.setOnClickListener {
            // The panel fragment is added once and then kept; later taps only toggle the
            // container. commitNow makes the fragment present before the toggle below runs.
            if (supportFragmentManager.findFragmentById(R.id.flExpand) == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.flExpand, InputExpandFragment().apply { setChatVM(vm) }).commitNow()
            }
            binding.flExpand.isVisible = !binding.flExpand.isVisible
        }
    }

    override fun initObserve() {
        vm.messages.observe(this) {
            // Any change redraws every bubble and jumps to the newest one at the bottom; an empty
            // list skips the scroll, which would otherwise target position -1.
            adapter.notifyDataSetChanged()
            if (adapter.itemCount > 0) binding.rvMsg.scrollToPosition(adapter.itemCount - 1)
        }
        // A non-null hint is a string resource id: it disables typing and the plus button and
        // shows the reason as the hint; null restores both controls.
        vm.inputHint.observe(this) { hint ->
            binding.etInput.isEnabled = hint == null
            binding.etInput.hint = hint?.let(::getString)
            binding.btnMore.isEnabled = hint == null
        }
        FlowEvent.observe(this, ImAppEvent.ChatMsgClear::class.java) {
            // The clear event is global, so only the event for this conversation empties the list
            // and its cached first screen.
            if (it.conversationId == vm.conversationID) {
                ChatFirstScreenCache.clear(vm.conversationID)
                vm.messages.value = mutableListOf()
            }
        }
        friendVm.observeFriendUiEvents(this, this) {}
        // Each playback event redraws all rows so that the playing bubble's percentage updates.
        ProgressBus.event.observe(this) {
            voicePlay = it
            adapter.notifyDataSetChanged()
        }
    }

    private fun showChatMenu() {
        val menu = PopupMenu(this, binding.tvTitle)
        // Item ids 1 and 2 are what the listener below tells apart: 1 clears the messages, and any
        // other id deletes the conversation.
        menu.menu.add(0, 1, 0, io.openim.android.ouicore.R.string.clear_chat_msg)
        menu.menu.add(0, 2, 1, io.openim.android.ouicore.R.string.delete_conversiton)
        menu.setOnMenuItemClickListener {
            if (it.itemId == 1) friendVm.clearChat(vm.conversationID) else friendVm.deleteConversation(vm.conversationID)
            true
        }
        menu.show()
    }

    /** Starts a call with the peer through the calling module (it offers voice or video). */
    fun goToCall() {
        (ARouter.getInstance().build("/CallingService/CallingServiceImp").navigation() as? CallingService)
            ?.buildCallDialog(this, DialogInterface.OnDismissListener {}, true)?.show()
    }

    private fun onTap(msg: Message) {
        // A tap on a bubble that is still uploading cancels the upload and removes the placeholder
        // instead of opening it.
        if (vm.uploadProgress.containsKey(msg.clientMsgID)) return vm.cancelUpload(msg)
        when (msg.contentType) {
            // Type 102 and 104 bubbles, which mediaOf maps to pictures and videos, open the
            // previewer over every media message of the chat, positioned at the tapped one.
            102, 104 -> {
                // Messages and their media data keep the same order, so the index in all is also
                // the index in list. Example: with media at chat positions 2, 5 and 9, a tap on
                // position 5 gives index 1.
                val all = vm.messages.value.orEmpty().filter { mediaOf(it) != null }
                val list = all.mapNotNull(::mediaOf)
                val index = all.indexOf(msg)
                // The whole list goes into the shared session so the previewer can page through
                // it; navigate receives only the tapped item.
                PreviewMediaSession.put(list, index)
                PreviewMediaActivity.navigate(list[index])
            }
            // Type 103 plays voice, and 105 starts a file download or cancels a running one. A 110
            // custom message opens a meeting card when its data parses as one; otherwise it is
            // tried as a red packet.
            103 -> MessageViewHolder.playVoice(msg)
            105 -> vm.downloadFile(msg)
            110 -> MeetingInviteBean.parse(msg.customElem?.data)?.let(::openMeeting) ?: openRedPacket(msg)
        }
    }

    /**
     * Builds the previewer item for an image or video message. Other types, and media with a blank
     * URL, give null and drop out of the gallery; the sender id is set only on items that pass
     * that check.
     */
    private fun mediaOf(m: Message): PreviewMediaVM.MediaData? = when (m.contentType) {
        102 -> PreviewMediaVM.MediaData(m.clientMsgID.orEmpty()).apply {
            mediaUrl = m.pictureElem?.sourcePicture?.url
            thumbnail = m.pictureElem?.snapshotPicture?.url
        }
        104 -> PreviewMediaVM.MediaData(m.clientMsgID.orEmpty()).apply {
            mediaUrl = m.videoElem?.videoUrl
            thumbnail = m.videoElem?.snapshotUrl
            isVideo = true
        }
        else -> null
    }?.takeIf { !it.mediaUrl.isNullOrBlank() }?.apply { sendId = m.sendID }

    /** Receives a red packet bubble, then shows the share and what is left. */
    private fun openRedPacket(msg: Message) {
        // Custom data that does not parse as JSON returns without any message to the user.
        val data = runCatching { JSONObject(msg.customElem?.data.orEmpty()) }.getOrNull() ?: return
        // Only data whose customType equals RED_PACKET is handled; a missing field reads as 0 and
        // is ignored as well.
        if (data.optInt("customType") != RED_PACKET) return
        val id = data.optString("redPacketId")
        // The packet is received first and its details fetched afterwards, so the toast shows the
        // received amount together with the remaining and total counts.
        redVm.getRedPacket(id, { r ->
            redVm.redPacketDetail(id, { p ->
                showToast(getString(R.string.red_packet_received_fmt, r.amount, p.remain_count, p.count))
            })
        })
    }

    /** Opens the join page of the card's meeting room. */
    private fun openMeeting(card: MeetingInviteBean) = startActivity(
        Intent(this, MeetingJoinActivity::class.java).putExtra("roomNumber", card.roomNumber)
            .putExtra("title", card.title).putExtra("startAt", card.startAt)
    )

    override fun onDestroy() {
        // Every destroyed chat resets voice playback. Shared registrations are cleared only by the
        // instance that is still current, so a newer chat opened on top keeps its state.
        super.onDestroy()
        MessageViewHolder.resetVoicePlaybackState()
        if (current !== this) return
        current = null
        ChatForegroundState.setChatOpen(false)
        UserOnlineStatusManager.instance.setChatScopeUser(null)
        ChatSessionRegistry.chatVm = null
    }

    /**
     * Renders each message as one TextView whose text and alignment show its state; all data is
     * read live from vm.
     */
    private inner class Adapter : RecyclerView.Adapter<MessageViewHolder>() {
        /**
         * Read from vm on every call so the count matches the list the message observer has just
         * reported.
         */
        override fun getItemCount() = vm.messages.value.orEmpty().size

        /**
         * Views are built in code with fixed padding; every message uses the same view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MessageViewHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(32, 16, 32, 16)
        })

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            val msg = vm.messages.value!![position]
            val text = IMUtil.getMsgParse(msg, !vm.isSingleChat).toString()
            val progress = vm.uploadProgress[msg.clientMsgID]
            val meeting = if (msg.contentType == 110) MeetingInviteBean.parse(msg.customElem?.data) else null
            // Voice progress applies only to the bubble whose message is playing, and only in the
            // PLAY state.
            val played = voicePlay?.takeIf { it.clientMsgID == msg.clientMsgID && it.state == ProgressEvent.PLAY }
            // The branches are checked in order, so a transfer or failure label wins over the
            // content. Example: a voice message that failed to send (status 3, set by ChatVM on
            // error) shows the failed format, not its duration.
            holder.text.text = when {
                progress != null -> getString(R.string.chat_uploading_fmt, text, progress)
                vm.downloads.containsKey(msg.clientMsgID) -> getString(R.string.chat_downloading_fmt, text)
                msg.status == 3 -> getString(R.string.chat_send_failed_fmt, text)
                msg.contentType == ChatVM.REVOKED -> getString(R.string.chat_msg_revoked)
                meeting != null -> getString(R.string.chat_meeting_card_fmt, meeting.title, meeting.startAt, meeting.roomNumber, meeting.link)
                // The progress is multiplied by 100 and truncated, so 0.456 shows as 45.
                msg.contentType == 103 -> getString(R.string.chat_voice_fmt, text, msg.soundElem?.duration ?: 0L) +
                    played?.let { getString(R.string.chat_voice_playing_fmt, (it.progress * 100).toInt()) }.orEmpty()
                else -> text
            }
            // The login user's own messages align to the end and everyone else's to the start.
            holder.text.gravity = if (BaseApp.inst().isLoginUser(msg.sendID)) Gravity.END else Gravity.START
            // The listener is set on every bind because holders are recycled across messages.
            holder.text.setOnClickListener { onTap(msg) }
            holder.bindMenu(msg, vm)
        }
    }

    companion object {
        /**
         * The customType value that marks red packet data.
         */
        private const val RED_PACKET = 1001
        const val EXTRA_CONVERSATION_ID = "conversationID"
        const val EXTRA_USER_ID = "userID"
        const val EXTRA_GROUP_ID = "groupID"
        const val EXTRA_TITLE = "title"

        /** The chat on screen, for [ConversationBridgeImpl]. */
        var current: ChatActivity? = null
            /**
             * Only this class assigns it, in onCreateAfterSuper and onDestroy.
             */
            private set

        /**
         * The extras carry the ids and the title that onCreateAfterSuper and onInitView read back;
         * whether a group id is present decides between single and group chat.
         */
        fun start(context: Context, info: ConversationInfo) {
            context.startActivity(
                Intent(context, ChatActivity::class.java)
                    .putExtra(EXTRA_CONVERSATION_ID, info.conversationID)
                    .putExtra(EXTRA_USER_ID, info.userID)
                    .putExtra(EXTRA_GROUP_ID, info.groupID)
                    .putExtra(EXTRA_TITLE, info.showName)
            )
        }
    }
}

/** The open chat for other modules (the conversation list closes it when its group is gone). */
@Route(path = "/ConversationService/IBridgeImpl")
class ConversationBridgeImpl : IConversationBridge {
    /**
     * Builds a fresh ConversationInfo that holds only the three ids, or returns null when no chat
     * is open.
     */
    override val conversationInfo: ConversationInfo?
        get() = ChatActivity.current?.vm?.let { vm ->
            ConversationInfo().apply {
                conversationID = vm.conversationID
                userID = vm.userID
                groupID = vm.groupID
            }
        }

    override fun closeChatPage() {
        // Does nothing when no chat is current.
        ChatActivity.current?.finish()
    }

    /**
     * Nothing to set up; the state lives in ChatActivity.current.
     */
    override fun init(context: Context?) {}
}
