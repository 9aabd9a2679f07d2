/*
 * Lists the pending hand-raise requests held by the host activity's meeting room view model and
 * sends approve or reject taps back to that view model. onViewCreated sets up the list adapter
 * first, then collects uiState, redrawing the count, rows and empty state on each emission.
 * onStart fixes the sheet's size and opens it fully once the dialog exists. The binding is usable
 * only between onCreateView and onDestroyView.
 */
package com.telrotro.app.ui.meeting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.telrotro.app.R
import com.telrotro.app.databinding.DialogMeetingHandsBinding
import com.telrotro.app.databinding.ItemMeetingHandBinding
import com.telrotro.app.vm.MeetingRoomUiState
import com.telrotro.app.vm.MeetingRoomViewModel
import com.telrotro.shybase.model.MeetingHandRequest
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click

/** 举手申请发言底部列表：可通过或拒绝。 */
class MeetingHandsDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogMeetingHandsBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so this sheet shares the same instance and state as anything
     * else using that activity's provider.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[MeetingRoomViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogMeetingHandsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.click { dismiss() }
        binding.rvHands.linear().setup {
            addType<MeetingHandRequest>(R.layout.item_meeting_hand)
            onBind {
                bindHand(getBinding<ItemMeetingHandBinding>(), getModel())
            }
        }
        // Each emission replaces the whole list, and the list and empty label get opposite
        // visibility so exactly one of them shows.
        viewLifecycleOwner.collectUiState(viewModel.uiState) { state: MeetingRoomUiState ->
            binding.tvCount.text = getString(R.string.meeting_hands_count_fmt, state.handRequests.size)
            binding.rvHands.setModels(state.handRequests)
            binding.rvHands.isVisible = state.handRequests.isNotEmpty()
            binding.tvEmpty.isVisible = state.handRequests.isEmpty()
        }
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.apply {
            window?.setDimAmount(0.6f)
            // Material's sheet container is found by its id so its background can be made
            // transparent and it can open fully expanded, with the collapsed state skipped.
            findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                sheet.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                BottomSheetBehavior.from(sheet).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                }
                // The height is fixed at 86% of the screen, e.g. a 2000 px screen gives a 1720 px
                // sheet.
                val h = (resources.displayMetrics.heightPixels * 0.86f).toInt()
                sheet.layoutParams = sheet.layoutParams.apply { height = h }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the binding is not held past view destruction.
        _binding = null
        super.onDestroyView()
    }

    private fun bindHand(bind: ItemMeetingHandBinding, request: MeetingHandRequest) {
        // A blank name falls back to the uid, e.g. name " " with uid "u42" shows letter "u"; if
        // both are empty the letter is empty.
        val name = request.name.ifBlank { request.uid }
        bind.tvLetter.text = name.firstOrNull()?.toString().orEmpty()
        bind.tvName.text = getString(R.string.meeting_hand_speak_fmt, name)
        // Listeners are set again on every bind because rows are reused; true approves the request
        // and false rejects it.
        bind.tvApprove.click { viewModel.approveHand(request, true) }
        bind.tvReject.click { viewModel.approveHand(request, false) }
    }
}
