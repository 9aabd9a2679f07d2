package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrotro.app.R;

/** View binding of activity_meeting_room.xml. */
public final class ActivityMeetingRoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final TextView tvMemberCount;

  @NonNull
  public final TextView tvWaiting;

  @NonNull
  public final RecyclerView rvParticipants;

  @NonNull
  public final TextView tvHandPending;

  @NonNull
  public final LinearLayout btnMembers;

  @NonNull
  public final FrameLayout flMembersIcon;

  @NonNull
  public final ImageView ivMembers;

  @NonNull
  public final TextView tvMemberAction;

  @NonNull
  public final LinearLayout btnMic;

  @NonNull
  public final FrameLayout flMicAction;

  @NonNull
  public final ImageView ivMicAction;

  @NonNull
  public final TextView tvMic;

  @NonNull
  public final TextView btnSpeaker;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final TextView btnHand;

  private ActivityMeetingRoomBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull TextView tvMemberCount, @NonNull TextView tvWaiting, @NonNull RecyclerView rvParticipants, @NonNull TextView tvHandPending, @NonNull LinearLayout btnMembers, @NonNull FrameLayout flMembersIcon, @NonNull ImageView ivMembers, @NonNull TextView tvMemberAction, @NonNull LinearLayout btnMic, @NonNull FrameLayout flMicAction, @NonNull ImageView ivMicAction, @NonNull TextView tvMic, @NonNull TextView btnSpeaker, @NonNull TextView btnShare, @NonNull TextView btnHand) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.tvMemberCount = tvMemberCount;
    this.tvWaiting = tvWaiting;
    this.rvParticipants = rvParticipants;
    this.tvHandPending = tvHandPending;
    this.btnMembers = btnMembers;
    this.flMembersIcon = flMembersIcon;
    this.ivMembers = ivMembers;
    this.tvMemberAction = tvMemberAction;
    this.btnMic = btnMic;
    this.flMicAction = flMicAction;
    this.ivMicAction = ivMicAction;
    this.tvMic = tvMic;
    this.btnSpeaker = btnSpeaker;
    this.btnShare = btnShare;
    this.btnHand = btnHand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meeting_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingRoomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitleView = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitleView == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitleView);

      id = R.id.tvMemberCount;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tvWaiting;
      TextView tvWaiting = ViewBindings.findChildViewById(rootView, id);
      if (tvWaiting == null) {
        break missingId;
      }

      id = R.id.rvParticipants;
      RecyclerView rvParticipants = ViewBindings.findChildViewById(rootView, id);
      if (rvParticipants == null) {
        break missingId;
      }

      id = R.id.tvHandPending;
      TextView tvHandPending = ViewBindings.findChildViewById(rootView, id);
      if (tvHandPending == null) {
        break missingId;
      }

      id = R.id.btnMembers;
      LinearLayout btnMembers = ViewBindings.findChildViewById(rootView, id);
      if (btnMembers == null) {
        break missingId;
      }

      id = R.id.flMembersIcon;
      FrameLayout flMembersIcon = ViewBindings.findChildViewById(rootView, id);
      if (flMembersIcon == null) {
        break missingId;
      }

      id = R.id.ivMembers;
      ImageView ivMembers = ViewBindings.findChildViewById(rootView, id);
      if (ivMembers == null) {
        break missingId;
      }

      id = R.id.tvMemberAction;
      TextView tvMemberAction = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberAction == null) {
        break missingId;
      }

      id = R.id.btnMic;
      LinearLayout btnMic = ViewBindings.findChildViewById(rootView, id);
      if (btnMic == null) {
        break missingId;
      }

      id = R.id.flMicAction;
      FrameLayout flMicAction = ViewBindings.findChildViewById(rootView, id);
      if (flMicAction == null) {
        break missingId;
      }

      id = R.id.ivMicAction;
      ImageView ivMicAction = ViewBindings.findChildViewById(rootView, id);
      if (ivMicAction == null) {
        break missingId;
      }

      id = R.id.tvMic;
      TextView tvMic = ViewBindings.findChildViewById(rootView, id);
      if (tvMic == null) {
        break missingId;
      }

      id = R.id.btnSpeaker;
      TextView btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnHand;
      TextView btnHand = ViewBindings.findChildViewById(rootView, id);
      if (btnHand == null) {
        break missingId;
      }

      return new ActivityMeetingRoomBinding((LinearLayout) rootView, immersiveTitle, tvMemberCount, tvWaiting, rvParticipants, tvHandPending, btnMembers, flMembersIcon, ivMembers, tvMemberAction, btnMic, flMicAction, ivMicAction, tvMic, btnSpeaker, btnShare, btnHand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
