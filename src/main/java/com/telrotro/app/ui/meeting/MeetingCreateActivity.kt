/*
 * Collects a meeting form: the title text, the start time and two switches each push into
 * MeetingCreateViewModel through setters. The view model's uiState flows back to render the time
 * label and the switch states. Submit checks the trimmed title locally before calling submit. When
 * created emits a room, its fields go as extras to MeetingCreatedActivity and the form page is
 * opened with closeCurrent = true.
 */
package com.telrotro.app.ui.meeting

import android.text.Editable
import android.text.TextWatcher
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityMeetingCreateBinding
import com.telrotro.app.vm.MeetingCreateViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.DatePickerHelper
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.startPage
import java.util.Calendar

/** 会议创建：表单（会议标题 / 开会时间 / 入会设置）。 */
class MeetingCreateActivity : ShyBaseActivity<MeetingCreateViewModel, ActivityMeetingCreateBinding>() {

  override fun ActivityMeetingCreateBinding.initView() {
    binding.immersiveTitle.titleBarBg.setImageDrawable(null)
    binding.immersiveTitle.ivTitleBarLeft.isVisible = true
    binding.immersiveTitle.tvTitleBarTitle.setText(R.string.meeting_create_title)

    binding.immersiveTitle.tvTitleBarCancel.isVisible = true
    binding.immersiveTitle.tvTitleBarCancel.setText(R.string.meeting_cancel)
    binding.immersiveTitle.tvTitleBarCancel.click { finish() }

    binding.etTitle.addTextChangedListener(object : TextWatcher {
      // A null Editable becomes an empty string, so the view model always receives a non-null
      // title.
      override fun afterTextChanged(s: Editable?) { viewModel.setTitle(s?.toString() ?: "") }
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })

    binding.rowStartAt.click { pickStartAt() }
    binding.switchDefaultMute.setOnCheckedChangeListener { _, checked -> viewModel.setDefaultMute(checked) }
    binding.switchAutoJoin.setOnCheckedChangeListener { _, checked -> viewModel.setDefaultAutoJoin(checked) }

    binding.tvSubmit.click {
      // The title is read from uiState rather than the EditText, so this check depends on
      // afterTextChanged having pushed the latest text. A whitespace-only title counts as empty.
      if (viewModel.uiState.value.title.trim().isEmpty()) {
        showToast(getString(R.string.meeting_form_title_hint))
        return@click
      }
      viewModel.submit(application)
    }
  }

  override fun initObserve() {
    collectUiState(viewModel.uiState) { s ->
      binding.tvStartAt.text = getString(
        R.string.meeting_start_at_value,
        MeetingFormat.formatDateLabel(s.startAtMillis),
        MeetingFormat.formatTimeLabel(s.startAtMillis),
      )
      // 防止程序化写回触发监听形成回环：仅在值不同步时更新 Switch。
      if (binding.switchDefaultMute.isChecked != s.defaultMute) binding.switchDefaultMute.isChecked = s.defaultMute
      if (binding.switchAutoJoin.isChecked != s.defaultAutoJoin) binding.switchAutoJoin.isChecked = s.defaultAutoJoin
    }
    // The extras use plain string keys, so the receiving page must read exactly these names.
    viewModel.created.observe(this) { room ->
      startPage(MeetingCreatedActivity::class.java, bundleOf(
        "roomNumber" to room.roomNumber,
        "title" to room.title,
        "startAt" to room.startAt,
        "link" to room.link,
        "hostUid" to room.hostUid,
        "status" to room.status,
        "joinMode" to room.joinMode,
      ), closeCurrent = true)
    }
  }

  /**
   * The picker opens at the current uiState start time. The chosen millis go only to setStartAt,
   * and the label updates through the uiState collector, not here.
   */
  private fun pickStartAt() {
    DatePickerHelper.showDateTime(this, Calendar.getInstance().apply { timeInMillis = viewModel.uiState.value.startAtMillis }) { millis ->
      viewModel.setStartAt(millis)
    }
  }
}
