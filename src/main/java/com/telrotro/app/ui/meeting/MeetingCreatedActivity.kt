/*
 * Shows the summary of a meeting that was just created, rebuilt from string extras on the
 * launching intent, and lets the user copy or share its link or start the meeting. initView fills
 * the views and then asks the view model for a share-page URL. The observer set up in initObserve
 * later rewrites the link text with that URL. The copy actions read whatever the link view shows
 * at click time, so a copy made after the URL arrives picks up the updated link.
 */
package com.telrotro.app.ui.meeting

import android.os.Bundle
import android.view.View
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityMeetingCreatedBinding
import com.telrotro.app.vm.MeetingJoinViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.copyTxt
import com.telrotro.shybase.utils.startPage

class MeetingCreatedActivity : ShyBaseActivity<MeetingJoinViewModel, ActivityMeetingCreatedBinding>() {

    /**
     * Built on first access, which is inside initView. Any missing extra becomes an empty string
     * rather than null, so later code can call string methods on every field.
     */
    private val room by lazy { roomFromIntent() }

    override fun ActivityMeetingCreatedBinding.initView() {
        // Clears the title bar's background image.
        immersiveTitle.titleBarBg.setImageDrawable(null)
        immersiveTitle.ivTitleBarLeft.visibility = View.VISIBLE
        immersiveTitle.tvTitleBarTitle.setText(R.string.meeting_created_header)
        immersiveTitle.submit2.visibility = View.VISIBLE
        immersiveTitle.submit2.text = getString(R.string.meeting_start_meeting)
        // Passing zero for all four positions removes every compound drawable the button may carry
        // from its layout.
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
        immersiveTitle.submit2.click { enterMeeting() }

        tvTitle.text = room.title.ifBlank { getString(R.string.meeting_title) }
        // No URL is known yet, so the link is formatted with null and the initObserve observer
        // replaces it once the view model reports one.
        tvTime.text = MeetingFormat.displaySchedule(room.startAt)
        tvMeetingNumber.text = MeetingFormat.formatRoomNumberDisplay(room.roomNumber)
        tvLink.text = MeetingFormat.displayShareLink(room.roomNumber, null, room.link)
        // Only "APPROVE", in any letter case, picks the approval label. Every other value,
        // including an empty extra, shows the automatic-join label.
        tvJoinMode.text = if (room.joinMode.equals("APPROVE", ignoreCase = true)) {
            getString(R.string.meeting_join_mode_approve_label)
        } else {
            getString(R.string.meeting_join_mode_auto_label)
        }

        // Reads the view text at click time instead of capturing it now, so a copy made after the
        // share URL arrives takes the updated link.
        val copyLink = { copyTxt(tvLink.text?.toString().orEmpty(), this@MeetingCreatedActivity) }
        tvCopyLink.click { copyLink() }
        llMeetingLink.click { copyLink() }
        ivCopyLinkInline.click { copyLink() }
        tvShare.click { MeetingShareHelper.share(this@MeetingCreatedActivity, room) }

        // Starts the lookup whose result the sharePageUrl observer writes into tvLink.
        viewModel.loadSharePageUrl(room.roomNumber)
    }

    override fun initObserve() {
        viewModel.sharePageUrl.observe(this) { url ->
            binding.tvLink.text = MeetingFormat.displayShareLink(room.roomNumber, url, room.link)
        }
    }

    private fun enterMeeting() {
        startPage(
            MeetingJoinActivity::class.java,
            Bundle().apply {
                putString("roomNumber", room.roomNumber)
                putString("title", room.title)
                putString("startAt", room.startAt)
                // Prefers a link built from the room number and falls back to the link passed in
                // the intent only when the built one is blank.
                putString("link", MeetingFormat.buildLink(room.roomNumber).ifBlank { room.link })
                putString("hostUid", room.hostUid)
                putString("joinMode", room.joinMode)
            }
        )
    }

    private fun roomFromIntent() = MeetingRoom(
        roomNumber = intent.getStringExtra("roomNumber").orEmpty(),
        title = intent.getStringExtra("title").orEmpty(),
        startAt = intent.getStringExtra("startAt").orEmpty(),
        link = intent.getStringExtra("link").orEmpty(),
        hostUid = intent.getStringExtra("hostUid").orEmpty(),
        status = intent.getStringExtra("status").orEmpty(),
        joinMode = intent.getStringExtra("joinMode").orEmpty()
    )
}
