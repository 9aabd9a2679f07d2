/*
 * Shows a paged list of past meetings and opens any meeting that has not ended in the join screen.
 * initView sets up the title bar, the empty-state text, the single list item type and a refresh
 * callback that asks the view model for the requested page index, and its trailing refresh()
 * starts the first load. initObserve takes each UI state and either closes the refresh and
 * load-more indicators or appends the records and decides whether another page exists. The page
 * counter is shared by both: the refresh callback resets it, and the observer checks and advances
 * it.
 */
package com.telrotro.app.ui.meeting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityMeetingHistoryBinding
import com.telrotro.app.databinding.ItemMeetingCardBinding
import com.telrotro.app.vm.MeetingHistoryViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.MeetingHistoryItem
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.uistate.evaluatePageApply
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.startPage

class MeetingHistoryActivity : ShyBaseActivity<MeetingHistoryViewModel, ActivityMeetingHistoryBinding>() {
    /** 最近一次已应用的记录页码，刷新第 1 页时归零；用于判断新到的页是否应当应用。 */
    private var lastAppliedRecordsPage = 0

    override fun ActivityMeetingHistoryBinding.initView() {
        immersiveTitle.titleBarBg.setImageDrawable(null)
        immersiveTitle.ivTitleBarLeft.visibility = View.VISIBLE
        immersiveTitle.tvTitleBarTitle.setText(R.string.meeting_history)
        immersiveTitle.submit2.visibility = View.GONE
        page.onEmpty {
            findViewById<TextView>(R.id.tvContent)?.text = getString(R.string.meeting_history_empty)
        }
        rvHistory.setup {
            addType<MeetingHistoryItem>(R.layout.item_meeting_card)
            onBind {
                bindItem(getBinding<ItemMeetingCardBinding>(), getModel<MeetingHistoryItem>())
            }
        }
        page.onRefresh {
            // A fresh first-page load resets the baseline to zero, so the incoming page 1 is
            // compared against zero rather than against the last page that was loaded.
            if (index <= 1) lastAppliedRecordsPage = 0
            viewModel.load(index)
        }.refresh()
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            val records = state.records
            // A missing record list or a failed load closes both indicators without adding
            // anything to the list.
            if (records == null || state.loadFailed) {
                binding.page.finishRefresh()
                binding.page.finishLoadMore(false)
                return@collectUiState
            }
            // Pages that evaluatePageApply rejects are dropped in the same way. Accepted pages set
            // its nextAppliedPage as the new baseline.
            val decision = evaluatePageApply(lastAppliedRecordsPage, state.recordsPage)
            if (!decision.shouldApply) {
                binding.page.finishRefresh()
                binding.page.finishLoadMore(false)
                return@collectUiState
            }
            lastAppliedRecordsPage = decision.nextAppliedPage
            // A page size of zero or below in the state falls back to the view model's PAGE_SIZE
            // constant.
            val ps = state.pageSize.takeIf { it > 0 } ?: MeetingHistoryViewModel.PAGE_SIZE
            binding.page.addData(records) {
                // More pages exist if this page came back full, or if a positive total exceeds the
                // rows seen so far. For example, with ps 20, page 2 holding 15 records and total
                // 50, 50 > 40 gives true. With total 30 it gives false. A total of 0 leaves only
                // the full-page test.
                records.size >= ps || (state.total > 0 && state.total > state.recordsPage * ps)
            }
        }
    }

    private fun bindItem(item: ItemMeetingCardBinding, meeting: MeetingHistoryItem) {
        // Status is compared without regard to case. Any value other than ENDED or ACTIVE is shown
        // as preparing.
        val ended = meeting.status.equals("ENDED", true)
        // The title falls back to the name, then to the formatted room number, when each is blank.
        item.tvTitle.text = meeting.title.ifBlank { meeting.name }.ifBlank {
            getString(R.string.meeting_history_room_fmt, MeetingFormat.formatRoomNumberDisplay(meeting.roomNumber))
        }
        item.tvTime.text = MeetingFormat.displayHistorySchedule(meeting)
        item.tvStatus.text = when {
            ended -> getString(R.string.meeting_status_ended)
            meeting.status.equals("ACTIVE", true) -> getString(R.string.meeting_status_active)
            else -> getString(R.string.meeting_status_preparing)
        }
        item.tvStartMeeting.visibility = if (ended) View.GONE else View.VISIBLE
        item.ivShare.visibility = if (ended) View.GONE else View.VISIBLE
        item.ivShare.click {
            // Shares whatever title text was just displayed, including the fallback chosen above.
            MeetingShareHelper.share(this, MeetingFormat.toRoom(meeting, item.tvTitle.text.toString()))
        }
        item.tvStartMeeting.click {
            openRoom(meeting, ended)
        }
        // Both the button and the whole card go through openRoom, so ended meetings only show a
        // toast either way.
        item.root.click {
            openRoom(meeting, ended)
        }
    }

    private fun openRoom(meeting: MeetingHistoryItem, ended: Boolean) {
        if (ended) {
            getString(R.string.meeting_ended).showToast()
            return
        }
        val bundle = Bundle().apply {
            putString("roomNumber", meeting.roomNumber)
            putString("title", meeting.title.ifBlank { meeting.name })
            // The start time falls back from startTime to startedAt to createdAt, taking the first
            // that is not blank.
            putString("startAt", meeting.startTime.ifBlank { meeting.startedAt }.ifBlank { meeting.createdAt })
            putString("link", MeetingFormat.buildLink(meeting.roomNumber))
            putString("hostUid", meeting.hostUid)
            putString("status", meeting.status)
        }
        startPage(MeetingJoinActivity::class.java, bundle)
    }
}
