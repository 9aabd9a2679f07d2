/*
 * Manages one process-wide floating window that stands in for a minimized meeting and reopens the
 * meeting screen when tapped. Each show call inflates a new layout and fills it from the current
 * meeting UI state. It creates the draggable window once and afterwards only swaps its content.
 * Restoring reads the saved join parameters from the meeting session, removes the window and
 * relaunches the meeting room with them.
 */
package com.telrotro.app.ui.meeting

import android.view.Gravity
import android.view.LayoutInflater
import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.window.EasyWindow
import com.telrotro.app.R
import com.telrotro.app.databinding.LayoutMeetingFloatBinding
import io.openim.android.ouicore.base.BaseApp

object MeetingFloatWindow {

    /**
     * Null until the first show, and reset to null by dismiss so the next show builds a fresh
     * window.
     */
    private var easyWindow: EasyWindow<*>? = null

    fun show() {
        val app = BaseApp.inst()
        val binding = LayoutMeetingFloatBinding.inflate(LayoutInflater.from(app))
        bind(binding)

        if (easyWindow == null) {
            easyWindow = EasyWindow<EasyWindow<*>>(app)
                .setContentView(binding.root)
                .setGravity(Gravity.TOP or Gravity.END)
                .setDraggable()
            binding.shrink.setOnClickListener { restore() }
        } else {
            easyWindow?.setContentView(binding.root)
            binding.shrink.setOnClickListener { restore() }
        }
        // A window that is already visible keeps showing the new content without being shown
        // again.
        if (easyWindow?.isShowing == true) return
        easyWindow?.show()
    }

    fun dismiss() {
        easyWindow?.cancel()
        easyWindow = null
    }

    fun restore() {
        // Without saved join parameters this does nothing, and the window stays open.
        val params = MeetingSession.joinParams ?: return
        dismiss()
        MeetingSession.minimized = false
        // navigation is called without an Activity context, so a new-task flag is needed to start
        // an activity from outside one.
        ARouter.getInstance().build("/main/MeetingRoomActivity")
            .withFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            .withString("title", params.title)
            .withString("startAt", params.startAt)
            .withString("roomNumber", params.roomNumber)
            .withString("role", params.role)
            .withString("meetingToken", params.meetingToken)
            .withString("livekitUrl", params.livekitUrl)
            .withString("livekitToken", params.livekitToken)
            .withLong("memberId", params.memberId)
            .withBoolean("defaultMute", !params.publishMic)
            .navigation()
    }

    private fun bind(binding: LayoutMeetingFloatBinding) {
        val state = MeetingSession.uiState.value
        val name = state.title.ifBlank { BaseApp.inst().getString(R.string.meeting_title) }
        // Uses the first character of the title as a badge, for example "Weekly sync" gives "W".
        val letter = name.firstOrNull()?.toString().orEmpty()
        binding.tvLetter.text = letter
        binding.tvTitle.text = name
        binding.tvTips.setText(R.string.meeting_float_label)
    }
}
