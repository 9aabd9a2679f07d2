/*
 * Shows the conversation list from a ContactListVM shared with the hosting activity, and loads
 * more when the user scrolls to the bottom. Each list update replaces the adapter's items, shows
 * the empty label unless a load is running, and narrows presence tracking to the single-chat peers
 * now shown; presence changes redraw all rows. Rows open ChatActivity on tap and a pin or delete
 * menu on long press. The fragment registers its view model in ContactListRegistry on first access
 * and clears it when the activity finishes.
 */
package io.openim.android.ouiconversation.ui.fragment

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrotro.shybase.base.ShyBaseFragment
import com.telrotro.shybase.vm.BaseViewModel
import io.openim.android.ouiconversation.R
import io.openim.android.ouiconversation.databinding.FragmentConversationListBinding
import io.openim.android.ouiconversation.databinding.ItemConversationBinding
import io.openim.android.ouiconversation.ui.ChatActivity
import io.openim.android.ouicore.entity.MsgConversation
import io.openim.android.ouicore.im.UserOnlineStatusManager
import io.openim.android.ouicore.vm.ContactListRegistry
import io.openim.android.ouicore.vm.ContactListVM
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 会话列表：置顶在前、最新在前；长按置顶 / 删除。 */
class ConversationListFragment : ShyBaseFragment<BaseViewModel, FragmentConversationListBinding>() {

    /** One list per main screen; other screens reach it through [ContactListRegistry]. */
    val contactListVM: ContactListVM by lazy {
        // Scoped to the activity, so every fragment of the main screen shares one instance; the
        // registry is set on first access, at the latest in initObserve.
        ViewModelProvider(requireActivity())[ContactListVM::class.java].also { ContactListRegistry.instance = it }
    }

    private val adapter = Adapter()
    /**
     * Kept in a field so that onDestroyView removes the same object initObserve added.
     */
    private val statusListener = object : UserOnlineStatusManager.StatusListener {
        // Any user's change redraws all rows, because the online dots are read at bind time.
        override fun onUserOnlineStatusChanged(userId: String, status: Int) = adapter.notifyDataSetChanged()
    }

    override fun FragmentConversationListBinding.initView() {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls that reach the end ask for more, so upward scrolling and a
                // list shorter than the screen do not.
                if (dy > 0 && !rv.canScrollVertically(1)) contactListVM.loadMoreUiConversations()
            }
        })
    }

    override fun initObserve() {
        UserOnlineStatusManager.instance.addListener(statusListener)
        contactListVM.conversations.observe(viewLifecycleOwner) { list ->
            adapter.items = list.orEmpty()
            // The empty label waits for loading to end, so an empty emission during a load shows
            // nothing.
            binding.emptyView.isVisible = adapter.items.isEmpty() && contactListVM.listLoading.value != true
            // Only rows without a group id count as single chats, and their peer user ids become
            // the presence scope.
            UserOnlineStatusManager.instance.updateListScopeUserIds(
                adapter.items.mapNotNull { it.conversationInfo?.takeIf { c -> c.groupID.isNullOrEmpty() }?.userID }
            )
        }
        // Recomputed on loading changes as well, since either value alone can flip the label.
        contactListVM.listLoading.observe(viewLifecycleOwner) { loading ->
            binding.emptyView.isVisible = adapter.items.isEmpty() && loading != true
        }
    }

    override fun onDestroyView() {
        // Paired with addListener in initObserve.
        UserOnlineStatusManager.instance.removeListener(statusListener)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The list lives as long as the main screen; a finished screen leaves no registered list.
        if (activity?.isFinishing == true && ContactListRegistry.instance === contactListVM) {
            // The identity check leaves an entry registered by another screen untouched.
            ContactListRegistry.instance = null
        }
        super.onDestroy()
    }

    private fun showMenu(anchor: View, item: MsgConversation) {
        // Rows without conversation info get no menu.
        val info = item.conversationInfo ?: return
        val menu = PopupMenu(requireContext(), anchor)
        // The label follows the current state, so a pinned chat offers unpin.
        menu.menu.add(0, MENU_PIN, 0, if (info.isPinned) R.string.conversation_unpin else R.string.conversation_pin)
        menu.menu.add(0, MENU_DELETE, 1, R.string.conversation_delete)
        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                // The new pin state is the opposite of the state shown when the menu opened.
                MENU_PIN -> contactListVM.pinConversation(info, !info.isPinned)
                // A conversation without an id is left alone; deleting also removes all of its
                // messages.
                MENU_DELETE -> info.conversationID?.let { cid -> contactListVM.deleteConversationAndDeleteAllMsg(cid) }
            }
            true
        }
        menu.show()
    }

    private inner class Holder(val v: ItemConversationBinding) : RecyclerView.ViewHolder(v.root)

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        /**
         * Setting the list redraws everything; there is no diffing.
         */
        var items: List<MsgConversation> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            val info = item.conversationInfo ?: return
            val v = holder.v
            val name = info.showName.orEmpty()
            // The avatar is the first character of the name, and empty when the name is null.
            v.avatar.text = name.take(1)
            v.nickName.text = name
            v.lastMsg.text = item.lastMsg
            v.time.text = formatTime(info.latestMsgSendTime)
            v.onlineStatus.isVisible = UserOnlineStatusManager.instance.isOnline(info.userID)
            v.unread.isVisible = info.unreadCount > 0
            // Counts above 99 are capped: 150 shows as 99+ and 7 as 7; a zero count hides the
            // badge on the line above.
            v.unread.text = if (info.unreadCount > 99) "99+" else info.unreadCount.toString()
            // Both branches set a background, so a recycled row never keeps the previous row's
            // color.
            v.root.setBackgroundResource(if (info.isPinned) R.color.im_pinned_bg else R.color.im_page_bg)
            // Passes the row's info to ChatActivity.start, which copies the ids and the name into
            // extras.
            v.root.setOnClickListener { ChatActivity.start(it.context, info) }
            v.root.setOnLongClickListener {
                showMenu(it, item)
                true
            }
        }
    }

    /**
     * A send time of 0 or less shows nothing; today's messages show hours and minutes, older ones
     * month and day, for example 14:05 versus 03-17.
     */
    private fun formatTime(ms: Long): String = when {
        ms <= 0 -> ""
        DateUtils.isToday(ms) -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(ms))
        else -> SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(ms))
    }

    private companion object {
        /**
         * Menu item ids that the click listener matches on.
         */
        const val MENU_PIN = 1
        const val MENU_DELETE = 2
    }
}
