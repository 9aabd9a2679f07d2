/*
 * Runs the meeting room screen: a participant grid, mic, speaker and hand controls, and host-only
 * actions on members, raised hands and join requests. initView styles the title bar, attaches the
 * view model, starts the session from the launch intent and sets up the grid. initObserve then
 * redraws every control from each uiState emission, so view code reads state instead of keeping
 * its own copy. Whether viewModel.isHostOrAdmin() is true picks between the host layout and the
 * audience layout at each redraw. Leaving by back hides the screen into MeetingFloatWindow and
 * sets MeetingSession.minimized; onResume and the finished event reverse both.
 */
package com.telrotro.app.ui.meeting

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityMeetingRoomBinding
import com.telrotro.app.databinding.ItemMeetingParticipantBinding
import com.telrotro.app.vm.MeetingParticipantTile
import com.telrotro.app.vm.MeetingRoomViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.MeetingMember
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import io.openim.android.ouicore.utils.HasPermissions

/**
 * 会议室：展示参会者、麦克风与举手操作；返回时最小化为正在开会悬浮窗。
 */
@Route(path = "/main/MeetingRoomActivity")
class MeetingRoomActivity :
    ShyBaseActivity<MeetingRoomViewModel, ActivityMeetingRoomBinding>() {

    /**
     * Column count last passed to grid(); -1 never equals 1 or 2, so the first applyAudienceChrome
     * call always sets the layout.
     */
    private var audienceColumns: Int = -1

    /** The join requests already offered to the host; only a new one opens the dialog again. */
    private var shownJoinRequestIds: Set<Long> = emptySet()

    /**
     * The view model is attached before startFromIntent, because start() runs on that attached
     * model.
     */
    override fun ActivityMeetingRoomBinding.initView() {
        // Keeps the display on for as long as this window is shown.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The grant callback is empty, so joining goes ahead without waiting for the microphone
        // answer.
        HasPermissions(this@MeetingRoomActivity, Manifest.permission.RECORD_AUDIO).safeGo(
            object : HasPermissions.OnGrantedListener {
                override fun onGranted() {}
            },
            false
        )

        immersiveTitle.tvTitleBarTitle.setText(R.string.meeting_in_progress)
        immersiveTitle.tvTitleBarTitle.setTextColor(getColor(R.color.color_333333))
        // submit2 becomes the end or exit button: its icons are cleared and it gets a
        // white-on-background pill style; its text is set later from the role.
        immersiveTitle.submit2.isVisible = true
        immersiveTitle.submit2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        immersiveTitle.submit2.setTextColor(getColor(android.R.color.white))
        immersiveTitle.submit2.setBackgroundResource(R.drawable.bg_meeting_title_start)
        immersiveTitle.submit2.minHeight = resources.getDimensionPixelSize(R.dimen.dp_32)
        immersiveTitle.submit2.setPadding(
            resources.getDimensionPixelSize(R.dimen.dp_10),
            resources.getDimensionPixelSize(R.dimen.dp_6),
            resources.getDimensionPixelSize(R.dimen.dp_10),
            resources.getDimensionPixelSize(R.dimen.dp_6)
        )

        viewModel.attach(application)
        startFromIntent(intent)

        // Starts with two columns; applyAudienceChrome switches to one column for audience
        // members.
        rvParticipants.grid(2).setup {
            addType<MeetingParticipantTile>(R.layout.item_meeting_participant)
            onBind {
                bindTile(getBinding<ItemMeetingParticipantBinding>(), getModel())
            }
            // The tile only carries memberId, so the member is looked up in the current state; if
            // that member is no longer listed, the tap does nothing.
            onClick(R.id.item) {
                val tile = getModel<MeetingParticipantTile>()
                val member = viewModel.uiState.value.members.find { it.id == tile.memberId }
                if (member != null) showMemberActions(member)
            }
        }

        btnMembers.click { showMembers() }
        btnMic.click { viewModel.toggleMic() }
        btnSpeaker.click { viewModel.toggleSpeaker() }
        btnShare.click { shareMeeting() }
        btnJoinRequests.click { showJoinRequests() }
        btnHand.click { viewModel.raiseHand() }
        // The badge opens the raised-hands list for host or admin; anyone else raises a hand.
        immersiveTitle.tvHands.click {
            if (viewModel.isHostOrAdmin()) showHands() else viewModel.raiseHand()
        }
        // Host or admin ends the meeting after a confirmation; anyone else leaves at once.
        immersiveTitle.submit2.click {
            if (viewModel.isHostOrAdmin()) confirmEnd() else viewModel.leave()
        }
    }

    override fun initObserve() {
        // Hides the title bar back arrow, so leaving goes through onBack and minimizing.
        binding.immersiveTitle.ivTitleBarLeft.isVisible = false
        // Each emission rewrites every bound view, so these steps must hold for any state, not
        // just the one that changed.
        collectUiState(viewModel.uiState) { state ->
            binding.rvParticipants.models = state.participants
            binding.tvMemberCount.text =
                getString(R.string.meeting_member_count_fmt, state.memberCount)
            val hostOrAdmin = viewModel.isHostOrAdmin()
            // The waiting hint is shown only to host or admin while the count is 1 or less, e.g.
            // when they are alone in the room.
            val showWaiting = hostOrAdmin && state.memberCount <= 1
            binding.tvWaiting.isVisible = showWaiting

            binding.tvMic.text =
                getString(if (state.micEnabled) R.string.meeting_mic_opened else R.string.meeting_mic_closed)
            binding.flMicAction.setBackgroundResource(
                if (state.micEnabled) R.drawable.bg_meeting_mic_on else R.drawable.bg_meeting_mic_off
            )
            binding.ivMicAction.setImageResource(
                if (state.micEnabled) R.drawable.ic_meeting_room_mic_on
                else R.drawable.ic_meeting_room_mic_off
            )

            binding.immersiveTitle.submit2.text =
                getString(if (hostOrAdmin) R.string.meeting_end else R.string.meeting_exit)
            // The speaker button is dimmed to 40% opacity while the speaker is off.
            binding.btnSpeaker.alpha = if (state.speakerOn) 1f else 0.4f
            applyAudienceChrome(!hostOrAdmin, state.handRaised)
            bindHandsBadge(state.handRequests.size)
            // Only host or admin gets join requests popped up automatically, and only when an id
            // appears that was not shown before.
            if (hostOrAdmin) showNewJoinRequests(state.joinRequests)
        }
        viewModel.toast.observe(this) { it.showToast() }
        // Ending or being removed closes the float window, clears the minimized flag and shows a
        // message only when it is not blank.
        viewModel.finished.observe(this) { msg ->
            MeetingFloatWindow.dismiss()
            MeetingSession.minimized = false
            if (msg.isNotBlank()) msg.showToast()
            finish()
        }
    }

    /**
     * The room is in front again, so the float window is hidden and state is reloaded from the
     * server.
     */
    override fun onResume() {
        super.onResume()
        MeetingSession.minimized = false
        MeetingFloatWindow.dismiss()
        viewModel.refreshFromServer()
    }

    /**
     * setIntent makes later reads of intent return the new extras before the session is started
     * again with them.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        startFromIntent(intent)
    }

    /**
     * Back does not leave the meeting; it hides the room into the floating window.
     */
    override fun onBack() {
        minimizeToFloat()
    }

    /**
     * Each string is taken from the intent extra, falling back to MeetingSession.joinParams when
     * the extra is missing or blank; memberId falls back to params.memberId, or 0 when there are
     * no params.
     */
    private fun startFromIntent(intent: Intent) {
        val params = MeetingSession.joinParams
        // Without the extra, the mic starts muted unless joinParams says publishMic is true; null
        // params means muted. start() receives the inverse, the mic-on flag.
        val defaultMute = intent.getBooleanExtra(
            "defaultMute",
            params?.publishMic != true
        )
        viewModel.start(
            intent.getStringExtra("title").orEmpty()
                .ifBlank { params?.title.orEmpty() },
            intent.getStringExtra("startAt").orEmpty()
                .ifBlank { params?.startAt.orEmpty() },
            intent.getStringExtra("roomNumber").orEmpty()
                .ifBlank { params?.roomNumber.orEmpty() },
            intent.getStringExtra("role").orEmpty()
                .ifBlank { params?.role.orEmpty() },
            intent.getStringExtra("meetingToken").orEmpty()
                .ifBlank { params?.meetingToken.orEmpty() },
            intent.getStringExtra("livekitUrl").orEmpty()
                .ifBlank { params?.livekitUrl.orEmpty() },
            intent.getStringExtra("livekitToken").orEmpty()
                .ifBlank { params?.livekitToken.orEmpty() },
            intent.getLongExtra(
                "memberId",
                params?.memberId ?: 0L
            ),
            !defaultMute
        )
    }

    /**
     * Only when the overlay permission is granted is the flag set, the float shown and the
     * activity finished; otherwise the room stays open.
     */
    private fun minimizeToFloat() {
        HasPermissions(this, Manifest.permission.SYSTEM_ALERT_WINDOW).safeGo(
            object : HasPermissions.OnGrantedListener {
                override fun onGranted() {
                    MeetingSession.minimized = true
                    MeetingFloatWindow.show()
                    finish()
                }
            }
        )
    }

    /**
     * audience is true for members who are neither host nor admin; it swaps buttons, icon size,
     * column count and list padding.
     */
    private fun applyAudienceChrome(audience: Boolean, handRaised: Boolean) {
        binding.btnHand.isVisible = audience
        binding.btnShare.isVisible = !audience
        binding.btnJoinRequests.isVisible = !audience
        binding.tvHandPending.isVisible = audience && handRaised
        binding.tvMemberAction.setText(
            if (audience) R.string.meeting_member_attending else R.string.meeting_view_members
        )
        binding.flMembersIcon.setBackgroundResource(
            if (audience) R.drawable.bg_meeting_mic_off else 0
        )
        val ivParams = binding.ivMembers.layoutParams
        val iconSize = resources.getDimensionPixelSize(
            if (audience) R.dimen.dp_16 else R.dimen.dp_23
        )
        val iconHeight = resources.getDimensionPixelSize(
            if (audience) R.dimen.dp_14 else R.dimen.dp_20
        )
        // Layout params are reassigned only on change, since this runs on every state emission.
        if (ivParams.width != iconSize || ivParams.height != iconHeight) {
            ivParams.width = iconSize
            ivParams.height = iconHeight
            binding.ivMembers.layoutParams = ivParams
        }
        val columns = if (audience) 1 else 2
        // The grid is rebuilt when the column count differs from the last one set, or the layout
        // manager is not a grid with that span count.
        if (audienceColumns != columns || binding.rvParticipants.layoutManager !is GridLayoutManager ||
            (binding.rvParticipants.layoutManager as GridLayoutManager).spanCount != columns
        ) {
            audienceColumns = columns
            binding.rvParticipants.grid(columns)
        }
        // In audience mode the single 240dp column is centred. For example, a 1080px wide list
        // with 720px items and 30px margins gives (1080 - 720 - 30) / 2 = 165px, with 12dp as a
        // lower bound.
        val horizontalPadding = if (audience) {
            val itemWidth = resources.getDimensionPixelSize(R.dimen.dp_240)
            val margin = resources.getDimensionPixelSize(R.dimen.dp_5) * 2
            // Before the first layout the list width is 0, so the display width is used instead.
            val screenWidth = binding.rvParticipants.width.takeIf { it > 0 }
                ?: resources.displayMetrics.widthPixels
            ((screenWidth - itemWidth - margin) / 2).coerceAtLeast(resources.getDimensionPixelSize(R.dimen.dp_12))
        } else {
            resources.getDimensionPixelSize(R.dimen.dp_5)
        }
        if (binding.rvParticipants.paddingLeft != horizontalPadding) {
            binding.rvParticipants.setPadding(
                horizontalPadding,
                binding.rvParticipants.paddingTop,
                horizontalPadding,
                binding.rvParticipants.paddingBottom
            )
        }
    }

    /**
     * The hands count badge is shown only to host or admin, and only when the count is above zero.
     */
    private fun bindHandsBadge(handCount: Int) {
        val view = binding.immersiveTitle.tvHands
        if (viewModel.isHostOrAdmin() && handCount > 0) {
            view.isVisible = true
            view.text = getString(R.string.meeting_hands_badge_fmt, handCount)
        } else {
            view.isVisible = false
        }
    }

    /**
     * Audience tiles are drawn larger, with a bigger letter avatar, mic badge and name row than
     * the two-column host tiles.
     */
    private fun bindTile(b: ItemMeetingParticipantBinding, tile: MeetingParticipantTile) {
        val audience = !viewModel.isHostOrAdmin()
        // A blank or null name falls back to the meeting title string, whose first character
        // becomes the avatar letter.
        val name = tile.name?.takeIf { it.isNotBlank() } ?: getString(R.string.meeting_title)
        b.tvLetter.text = name.firstOrNull()?.toString().orEmpty()
        // The host's own tile gets one label, other host tiles a host badge, and one's own tile
        // the name in the "me" format.
        b.tvName.text = when {
            tile.isHost && tile.isSelf -> getString(R.string.meeting_host_me)
            tile.isHost -> getString(R.string.meeting_list_host_badge)
            tile.isSelf -> getString(R.string.meeting_me_fmt, name)
            else -> name
        }
        b.ivHost.isVisible = tile.isHost
        b.tvSpeaking.isVisible = tile.speaking
        b.tvSpeaking.setTextColor(
            if (audience) getColor(R.color.color_1E1E1E) else 0xFF5C6371.toInt()
        )
        b.tvSpeaking.textSize = if (audience) 14f else 12f
        b.tvName.textSize = if (audience) 16f else 12f
        val letterSize = resources.getDimensionPixelSize(
            if (audience) R.dimen.dp_137 else R.dimen.dp_100
        )
        resize(b.tvLetter, letterSize, letterSize)
        b.tvLetter.textSize = if (audience) 51f else 38f
        // Radius set to half the side turns the square letter view into a circle.
        b.tvLetter.shapeDrawableBuilder
            .setRadius(letterSize / 2f)
            .intoBackground()

        val micSize = resources.getDimensionPixelSize(if (audience) R.dimen.dp_28 else R.dimen.dp_20)
        resize(b.flMic, micSize, micSize)
        val micIconSize = resources.getDimensionPixelSize(if (audience) R.dimen.dp_22 else R.dimen.dp_16)
        resize(b.ivMic, micIconSize, micIconSize)
        val nameHeight = resources.getDimensionPixelSize(if (audience) R.dimen.dp_27 else R.dimen.dp_20)
        resize(b.llName, ViewGroup.LayoutParams.WRAP_CONTENT, nameHeight)
        b.flMic.setBackgroundResource(if (tile.micEnabled) R.drawable.bg_meeting_mic_on else R.drawable.bg_meeting_mic_off)
        b.ivMic.setImageResource(if (tile.micEnabled) R.drawable.ic_meeting_room_mic_on else R.drawable.ic_meeting_room_mic_off)
    }

    /**
     * Does nothing when the view has no layout params yet or the size is unchanged, so rebinding
     * does not force a relayout.
     */
    private fun resize(view: View, width: Int, height: Int) {
        val params = view.layoutParams ?: return
        if (params.width == width && params.height == height) return
        params.width = width
        params.height = height
        view.layoutParams = params
    }

    /**
     * The share payload is built from current state; the inviter uid is empty when no user is
     * cached.
     */
    private fun shareMeeting() {
        val state = viewModel.uiState.value
        MeetingShareHelper.share(
            this,
            MeetingRoom(
                roomNumber = state.roomNumber,
                title = state.title,
                startAt = state.startAt,
                joinMode = state.joinMode,
                inviteUrl = MeetingFormat.buildLink(state.roomNumber),
                inviterUid = UserCache.instance.getUser()?.uid.orEmpty()
            )
        )
    }

    private fun confirmEnd() {
        AlertDialog.Builder(this)
            .setMessage(R.string.meeting_confirm_end)
            .setPositiveButton(R.string.meeting_end) { _, _ -> viewModel.endMeeting() }
            .setNegativeButton(R.string.meeting_cancel, null)
            .show()
    }

    /**
     * Guards against two member dialogs at once. A fragment added earlier whose dialog is not
     * showing is removed first. Nothing is shown once state is saved, because showNow commits
     * right away.
     */
    private fun showMembers() {
        val existed = supportFragmentManager.findFragmentByTag(MEMBERS_TAG) as? MeetingMembersDialogFragment
        if (existed?.dialog?.isShowing == true) return
        if (existed?.isAdded == true) {
            // 旧 Fragment 仍在但对话框未显示：先移除再重开
            supportFragmentManager.beginTransaction().remove(existed).commitNowAllowingStateLoss()
        }
        if (supportFragmentManager.isStateSaved) return
        MeetingMembersDialogFragment().showNow(supportFragmentManager, MEMBERS_TAG)
    }

    /**
     * Only host or admin can act on members, and never on their own tile.
     */
    private fun showMemberActions(member: MeetingMember) {
        if (!viewModel.isHostOrAdmin()) return
        if (member.id == viewModel.selfMemberId) return
        // Falls back to the uid when the name is null or blank.
        val title = member.name?.takeIf { it.isNotBlank() } ?: member.uid
        val items = arrayOf(
            getString(R.string.meeting_force_mute),
            getString(R.string.meeting_kick),
            getString(if (member.role == "ADMIN") R.string.meeting_unset_admin else R.string.meeting_set_admin)
        )
        AlertDialog.Builder(this)
            .setTitle(title)
            .setItems(items) { _, which ->
                when (which) {
                    0 -> viewModel.forceMute(member.id)
                    1 -> viewModel.kick(member.id)
                    2 -> viewModel.setAdmin(member.id, member.role != "ADMIN")
                }
            }
            .show()
    }

    private fun showHands() {
        // A fragment under HANDS_TAG already present blocks a second hands dialog.
        if (supportFragmentManager.findFragmentByTag(HANDS_TAG) != null) return
        MeetingHandsDialogFragment().show(supportFragmentManager, HANDS_TAG)
    }

    /**
     * hasNew is true if any current id was not in the last set. For example, {1,2} then {2,3}
     * reopens the dialog, while {2} does not, and an empty list never does. The set is replaced
     * each time, so an id that leaves and comes back counts as new.
     */
    private fun showNewJoinRequests(requests: List<MeetingMember>) {
        val ids = requests.map { it.id }.toSet()
        val hasNew = !shownJoinRequestIds.containsAll(ids)
        shownJoinRequestIds = ids
        if (hasNew) showJoinRequests()
    }

    /**
     * Opens the pending list with two steps: pick a requester, then approve or reject in a second
     * dialog. An empty list shows a toast instead.
     */
    private fun showJoinRequests() {
        val pending = viewModel.uiState.value.joinRequests
        if (pending.isEmpty()) {
            getString(R.string.meeting_join_requests_empty).showToast()
            return
        }
        // Each label is the name, or the uid when the name is blank; a missing uid gives an empty
        // label.
        val labels = pending.map { it.name?.takeIf { n -> n.isNotBlank() } ?: it.uid.orEmpty() }
        AlertDialog.Builder(this)
            .setTitle(R.string.meeting_join_requests)
            .setItems(labels.toTypedArray()) { _, which ->
                val member = pending.getOrNull(which) ?: return@setItems
                AlertDialog.Builder(this@MeetingRoomActivity)
                    .setTitle(member.name)
                    .setPositiveButton(R.string.meeting_approve) { _, _ ->
                        viewModel.approveJoin(member.id, true)
                    }
                    .setNegativeButton(R.string.meeting_reject) { _, _ ->
                        viewModel.approveJoin(member.id, false)
                    }
                    .show()
            }
            .show()
    }

    /**
     * Fragment tags are used to find dialogs that are already showing and to avoid opening
     * duplicates.
     */
    companion object {
        private const val MEMBERS_TAG = "meeting_members"
        private const val HANDS_TAG = "meeting_hands"
    }
}
