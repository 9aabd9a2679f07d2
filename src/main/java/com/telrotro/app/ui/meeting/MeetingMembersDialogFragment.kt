/*
 * Shows the meeting's members in a bottom sheet, reading from and writing to the
 * MeetingRoomViewModel shared with the host activity. onViewCreated wires the header controls and
 * the member list, then collects uiState to refresh the count, list and join-mode switch on every
 * emission. Each row is filled by bindMember, whose kick button goes through confirmKick before
 * calling viewModel.kick. onStart sizes the sheet and forces it open at full height.
 */
package com.telrotro.app.ui.meeting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telrotro.app.R
import com.telrotro.app.databinding.DialogMeetingMembersBinding
import com.telrotro.app.databinding.ItemMeetingMemberBinding
import com.telrotro.app.vm.MeetingRoomViewModel
import com.telrotro.shybase.model.MeetingMember
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click

class MeetingMembersDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogMeetingMembersBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only use it while the view
     * exists.
     */
    private val binding get() = _binding!!

    // activity-scoped，与宿主 Activity 共享
    private val viewModel: MeetingRoomViewModel by lazy {
        ViewModelProvider(requireActivity())[MeetingRoomViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogMeetingMembersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivBack.click { dismiss() }
        // Mute all and the join mode are the host's and admins' controls.
        val manage = viewModel.isHostOrAdmin()
        binding.tvMuteAll.visibility = if (manage) View.VISIBLE else View.GONE
        binding.tvMuteAll.click { viewModel.muteAll() }
        binding.switchJoinApprove.visibility = if (manage) View.VISIBLE else View.GONE
        binding.switchJoinApprove.setOnCheckedChangeListener { _, checked ->
            val mode = if (checked) "APPROVE" else "AUTO"
            if (!mode.equals(viewModel.uiState.value.joinMode, true)) viewModel.setJoinMode(mode)
        }

        binding.rvMembers.linear().setup {
            addType<MeetingMember>(R.layout.item_meeting_member)
            onBind {
                // Runs on every row bind, so host/admin and self checks are re-read from the view
                // model each time a row is shown.
                bindMember(getBinding<ItemMeetingMemberBinding>(), getModel<MeetingMember>())
            }
        }

        collectUiState(viewLifecycleOwner, viewModel.uiState) { s ->
            binding.tvCount.text = getString(R.string.meeting_member_count_attending_fmt, s.memberCount)
            // Replaces the whole list with the latest members on each emission.
            binding.rvMembers.setModels(s.members)
            binding.switchJoinApprove.isChecked = s.joinMode.equals("APPROVE", true)
        }
    }

    override fun onStart() {
        super.onStart()
        // 86% 屏幕高度
        val dialog = dialog as? BottomSheetDialog ?: return
        dialog.window?.setDimAmount(0.60f)  // 遮罩 60%
        val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val displayH = resources.displayMetrics.heightPixels
        // For example, a 2000 px tall display gives a 1720 px sheet.
        val targetH = (displayH * 0.86f).toInt()

        // sheet 本身透明背景
        sheet.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        val lp = sheet.layoutParams
        lp.height = targetH
        sheet.layoutParams = lp

        val behavior = BottomSheetBehavior.from(sheet)
        // With collapsing skipped, peek equal to the full height and hiding off, the sheet has no
        // lower resting state and cannot be dragged away.
        behavior.skipCollapsed = true
        behavior.isHideable = false
        behavior.peekHeight = targetH
        // Deferred until after layout so the new height applies; the isAdded check skips it if the
        // fragment was removed meanwhile.
        sheet.post {
            if (!isAdded) return@post
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Binding is cleared before super so no reference outlives the view.
     */
    override fun onDestroyView() { _binding = null; super.onDestroyView() }

    private fun bindMember(b: ItemMeetingMemberBinding, member: MeetingMember) {
        // Falls back to uid when the name is blank, then to an empty string, which leaves the
        // letter badge empty.
        val title = member.name.ifBlank { member.uid ?: "" }
        b.tvLetter.text = title.firstOrNull()?.toString() ?: ""
        b.tvName.text = title
        b.tvStatus.setText(R.string.meeting_member_attending)

        // 主持人/管理员可踢：自己和 HOST 除外
        val isSelf = member.id == viewModel.selfMemberId
        val canKick = viewModel.isHostOrAdmin() && !isSelf && member.role != "HOST"
        b.tvKick.visibility = if (canKick) View.VISIBLE else View.GONE
        // Reset on every bind, so the listener always captures this row's current member.
        b.tvKick.click { confirmKick(member) }
    }

    private fun confirmKick(member: MeetingMember) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.meeting_confirm_kick)
            .setPositiveButton(R.string.meeting_kick_out) { _, _ -> viewModel.kick(member.id) }
            .setNegativeButton(R.string.meeting_cancel, null)
            .show()
    }
}
