/*
 * Prepares the user to enter a meeting. It passes the roomNumber, title and startAt extras to the
 * view model, loads a preview and mirrors each UI state onto the screen. After applyJoin, a
 * waiting state shows the waiting panel and starts a main-looper loop that calls pollWaiting every
 * 3000 ms. The loop stops when waiting ends, when enterRoom emits or when the activity is
 * destroyed. On enterRoom, room details from the current state are combined with the returned
 * tokens and member data to open the room screen.
 */
package com.telrotro.app.ui.meeting

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityMeetingJoinBinding
import com.telrotro.app.vm.MeetingJoinViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.startPage

class MeetingJoinActivity : ShyBaseActivity<MeetingJoinViewModel, ActivityMeetingJoinBinding>() {
    /**
     * Bound to the main looper, so pollWaiting always runs on the UI thread.
     */
    private val pollHandler = Handler(Looper.getMainLooper())
    private val pollRunnable = object : Runnable {
        override fun run() {
            viewModel.pollWaiting()
            // The runnable reposts itself, so the chain keeps going until removeCallbacks clears
            // it.
            pollHandler.postDelayed(this, 3000)
        }
    }

    override fun ActivityMeetingJoinBinding.initView() {
        immersiveTitle.titleBarBg.setImageDrawable(null)
        immersiveTitle.ivTitleBarLeft.visibility = View.VISIBLE
        immersiveTitle.tvTitleBarTitle.setText(R.string.meeting_join_title)
        immersiveTitle.submit2.visibility = View.GONE
        // Extras that are absent become empty strings rather than null.
        viewModel.bind(
            intent.getStringExtra("roomNumber").orEmpty(),
            intent.getStringExtra("title").orEmpty(),
            intent.getStringExtra("startAt").orEmpty(),
        )
        switchDefaultMute.setOnCheckedChangeListener { _, checked ->
            viewModel.setDefaultMute(checked)
        }
        switchAutoJoin.setOnCheckedChangeListener { _, checked ->
            viewModel.setDefaultAutoJoin(checked)
        }
        tvApply.click {
            viewModel.applyJoin()
        }
        // Waiting is cancelled in the view model before the screen closes.
        tvCancelWait.click {
            viewModel.cancelWaiting()
            finish()
        }
    }

    override fun initData() {
        viewModel.loadPreview()
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            binding.tvTitle.text = state.title.ifBlank { getString(R.string.meeting_title) }
            binding.tvTime.text = MeetingFormat.displaySchedule(state.startAt)
            binding.tvMeetingNumber.text = MeetingFormat.formatRoomNumberDisplay(state.roomNumber)
            binding.tvNickname.text = state.nickname
            // The switch is only written when it differs from the state. When it is written, its
            // listener runs and passes the same value back to the view model.
            if (binding.switchDefaultMute.isChecked != state.defaultMute) {
                binding.switchDefaultMute.isChecked = state.defaultMute
            }
            if (binding.switchAutoJoin.isChecked != state.defaultAutoJoin) {
                binding.switchAutoJoin.isChecked = state.defaultAutoJoin
            }
            binding.tvApply.isVisible = !state.waiting
            binding.llWaiting.isVisible = state.waiting
            // Called on every state emission, so startPolling has to tolerate repeated calls.
            if (state.waiting) startPolling() else stopPolling()
        }
        viewModel.enterRoom.observe(this) { entered ->
            stopPolling()
            // Room details come from the latest UI state, while tokens and member data come from
            // the entered result.
            val current = viewModel.uiState.value
            val bundle = Bundle().apply {
                putString("roomNumber", current.roomNumber)
                putString("title", current.title)
                putString("startAt", current.startAt)
                putString("meetingToken", entered.meetingToken)
                putString("livekitUrl", entered.livekitUrl)
                putString("livekitToken", entered.livekitToken)
                putString("role", entered.member.role)
                putLong("memberId", entered.member.id)
                putBoolean("defaultMute", current.defaultMute)
            }
            startPage(MeetingRoomActivity::class.java, bundle, removePreviousPage = true)
        }
        viewModel.toast.observe(this) { it.showToast() }
    }

    override fun onDestroy() {
        // Pending polls are cleared before teardown so that no runnable fires against a destroyed
        // activity.
        stopPolling()
        super.onDestroy()
    }

    private fun startPolling() {
        // Clearing first keeps only one chain alive. post runs the first poll at once instead of
        // after the delay.
        pollHandler.removeCallbacks(pollRunnable)
        pollHandler.post(pollRunnable)
    }

    private fun stopPolling() {
        pollHandler.removeCallbacks(pollRunnable)
    }
}
