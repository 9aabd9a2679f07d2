/*
 * Turns the activity_meeting_room layout into one object whose final fields hold its participant
 * list, counters and bottom action controls. inflate builds the view tree and forwards it to bind,
 * and bind is the only way to reach the private constructor. The constructor resolves every view
 * by id a single time. Later changes to the tree are not picked up, so a view added or replaced
 * after binding is not reflected in these fields.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of activity_meeting_room.xml. */
public final class ActivityMeetingRoomBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final TextView tvMemberCount;
  public final TextView tvWaiting;
  public final RecyclerView rvParticipants;
  public final TextView tvHandPending;
  public final LinearLayout btnMembers;
  public final FrameLayout flMembersIcon;
  public final ImageView ivMembers;
  public final TextView tvMemberAction;
  public final LinearLayout btnMic;
  public final FrameLayout flMicAction;
  public final ImageView ivMicAction;
  public final TextView tvMic;
  public final TextView btnSpeaker;
  public final TextView btnShare;
  public final TextView btnJoinRequests;
  public final TextView btnHand;

  /**
   * findViewById searches the root and its descendants and returns null when no view has the id,
   * so a field is null if the layout lacks that view. The cast throws ClassCastException unless
   * the root is a LinearLayout.
   */
  private ActivityMeetingRoomBinding(View root) {
    rootView = (LinearLayout) root;
    // The title bar is itself a binding, built from the view with id immersiveTitle, so its
    // children are reached through that object rather than through this root.
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    tvMemberCount = root.findViewById(R.id.tvMemberCount);
    tvWaiting = root.findViewById(R.id.tvWaiting);
    rvParticipants = root.findViewById(R.id.rvParticipants);
    tvHandPending = root.findViewById(R.id.tvHandPending);
    btnMembers = root.findViewById(R.id.btnMembers);
    flMembersIcon = root.findViewById(R.id.flMembersIcon);
    ivMembers = root.findViewById(R.id.ivMembers);
    tvMemberAction = root.findViewById(R.id.tvMemberAction);
    btnMic = root.findViewById(R.id.btnMic);
    flMicAction = root.findViewById(R.id.flMicAction);
    ivMicAction = root.findViewById(R.id.ivMicAction);
    tvMic = root.findViewById(R.id.tvMic);
    btnSpeaker = root.findViewById(R.id.btnSpeaker);
    btnShare = root.findViewById(R.id.btnShare);
    btnJoinRequests = root.findViewById(R.id.btnJoinRequests);
    btnHand = root.findViewById(R.id.btnHand);
  }

  /**
   * Narrows the return type from View to LinearLayout, so callers need no cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMeetingRoomBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false, so the root can get layout params
   * from the parent without being added to it. The root is added afterwards only when
   * attachToParent is true, which then requires a non-null parent.
   */
  public static ActivityMeetingRoomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meeting_room, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityMeetingRoomBinding bind(View rootView) {
    return new ActivityMeetingRoomBinding(rootView);
  }
}
