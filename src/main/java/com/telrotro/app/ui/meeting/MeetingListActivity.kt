/*
 * Shows meeting rooms in one BRV list: a fixed header of actions, then either an empty placeholder
 * or the room cards, then a footer. `onResume` asks the view model to load, and each UI state it
 * emits rebuilds the whole model list. Header actions open the create page, the history page or a
 * join dialog. Room cards open `MeetingJoinActivity` with the room's details unless the room has
 * ended. Both join paths pass the room number under the "roomNumber" extra.
 */
package com.telrotro.app.ui.meeting

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityMeetingListBinding
import com.telrotro.app.databinding.ItemMeetingCardBinding
import com.telrotro.app.databinding.ItemMeetingListHeaderBinding
import com.telrotro.app.vm.MeetingListViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.startPage

class MeetingListActivity : ShyBaseActivity<MeetingListViewModel, ActivityMeetingListBinding>() {

    override fun initView(binding: ActivityMeetingListBinding) {
        binding.immersiveTitle.titleBarBg.setImageDrawable(null)
        binding.immersiveTitle.ivTitleBarLeft.visibility = View.VISIBLE
        binding.immersiveTitle.tvTitleBarTitle.setText(R.string.meeting_title)
        binding.immersiveTitle.submit2.visibility = View.GONE

        // Each model class maps to its own layout. Only the header and `MeetingRoom` rows are
        // bound in code; the empty and footer rows are static layouts.
        binding.rvMeetings.linear().setup {
            addType<MeetingListHeaderItem>(R.layout.item_meeting_list_header)
            addType<MeetingListEmptyItem>(R.layout.item_meeting_list_empty)
            addType<MeetingRoom>(R.layout.item_meeting_card)
            addType<MeetingListFooterItem>(R.layout.item_meeting_list_footer)
            // Runs on every bind, so header and card click listeners are set again each time a row
            // is recycled.
            onBind {
                when (val item = model) {
                    is MeetingListHeaderItem -> bindHeader(getBinding<ItemMeetingListHeaderBinding>())
                    is MeetingRoom -> bindRoom(
                        getBinding<ItemMeetingCardBinding>(),
                        item,
                    )
                }
            }
        }
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            binding.llEmpty.visibility = View.GONE
            // Zero rooms gives [header, empty, footer]; three rooms give five items, header and
            // footer around them.
            val items = buildList {
                add(MeetingListHeaderItem)
                if (state.rooms.isEmpty()) {
                    add(MeetingListEmptyItem)
                } else {
                    addAll(state.rooms)
                }
                add(MeetingListFooterItem)
            }
            binding.rvMeetings.setModels(items)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the foreground, including after the create or join
        // page closes, so the list is fetched again.
        viewModel.load(application)
    }

    private fun bindHeader(header: ItemMeetingListHeaderBinding) {
        header.cardCreate.click { startPage(MeetingCreateActivity::class.java) }
        header.cardJoin.click { showJoinDialog() }
        header.tvMeetingHistory.click { startPage(MeetingHistoryActivity::class.java) }
    }

    private fun bindRoom(bind: ItemMeetingCardBinding, item: MeetingRoom) {
        // Decides the status text and whether the start and share actions are visible.
        val isEnded = MeetingFormat.isEnded(item.status)
        // A blank title falls back to the formatted room number.
        bind.tvTitle.text = item.title.ifBlank {
            getString(R.string.meeting_history_room_fmt, MeetingFormat.formatRoomNumberDisplay(item.roomNumber))
        }
        bind.tvTime.text = MeetingFormat.displaySchedule(item.startAt)
        // Ended is checked first. Then "ACTIVE" matches in any letter case, and every other status
        // shows as preparing.
        bind.tvStatus.text = when {
            isEnded -> getString(R.string.meeting_status_ended)
            item.status.equals("ACTIVE", ignoreCase = true) -> getString(R.string.meeting_status_active)
            else -> getString(R.string.meeting_status_preparing)
        }
        bind.tvStartMeeting.visibility = if (isEnded) View.GONE else View.VISIBLE
        bind.ivShare.visibility = if (isEnded) View.GONE else View.VISIBLE
        // These listeners are set even for ended rooms; `openRoom` checks again and shows a toast.
        bind.ivShare.click { MeetingShareHelper.share(this, item) }
        bind.tvStartMeeting.click { openRoom(item) }
        bind.root.click { openRoom(item) }
    }

    private fun showJoinDialog() {
        val input = EditText(this).apply {
            hint = getString(R.string.meeting_join_number_hint)
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
            minLines = 1
            maxLines = 4
            setPadding(48, 32, 48, 32)
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.meeting_list_join_title)
            .setView(input)
            .setPositiveButton(R.string.meeting_apply_join, null)
            .setNegativeButton(R.string.meeting_cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Null text is treated as empty. A null or blank result shows the invalid-input
                // toast.
                val roomNo = MeetingFormat.resolveJoinRoomNumber(input.text?.toString() ?: "")
                if (roomNo.isNullOrBlank()) {
                    getString(R.string.meeting_join_input_invalid).showToast()
                } else {
                    dialog.dismiss()
                    openRoomByNumber(roomNo)
                }
            }
        }
        dialog.show()
    }

    private fun openRoomByNumber(roomNumber: String) {
        val extras = Bundle().apply { putString("roomNumber", roomNumber) }
        startPage(MeetingJoinActivity::class.java, extras)
    }

    private fun openRoom(room: MeetingRoom) {
        // Ended rooms stop here with a toast, and no page is started.
        if (MeetingFormat.isEnded(room.status)) {
            getString(R.string.meeting_ended).showToast()
            return
        }
        val extras = Bundle().apply {
            putString("roomNumber", room.roomNumber)
            putString("title", room.title)
            putString("startAt", room.startAt)
            // Uses the link built from the room number, or the room's stored link when the built
            // one is blank.
            putString("link", MeetingFormat.buildLink(room.roomNumber).ifBlank { room.link })
            putString("hostUid", room.hostUid)
            putString("joinMode", room.joinMode)
        }
        startPage(MeetingJoinActivity::class.java, extras)
    }
}
