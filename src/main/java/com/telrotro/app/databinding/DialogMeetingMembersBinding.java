/*
 * Binds the dialog_meeting_members layout: a back icon, a count text, a mute-all text, a
 * SwitchCompat and a RecyclerView under a LinearLayout root. Every entry point leads through bind
 * to the private constructor, which fills the final fields by id in one pass, and nothing is
 * looked up later.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of dialog_meeting_members.xml. */
public final class DialogMeetingMembersBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivBack;
  public final TextView tvCount;
  public final TextView tvMuteAll;
  public final SwitchCompat switchJoinApprove;
  public final RecyclerView rvMembers;

  private DialogMeetingMembersBinding(View root) {
    rootView = (LinearLayout) root;
    ivBack = root.findViewById(R.id.ivBack);
    tvCount = root.findViewById(R.id.tvCount);
    tvMuteAll = root.findViewById(R.id.tvMuteAll);
    // The view with this id must be a SwitchCompat or a subclass, because the generic return of
    // findViewById is cast here and a mismatch throws ClassCastException.
    switchJoinApprove = root.findViewById(R.id.switchJoinApprove);
    rvMembers = root.findViewById(R.id.rvMembers);
  }

  /**
   * Returns the LinearLayout cast in the constructor, typed narrower than the View that
   * ViewBinding declares.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogMeetingMembersBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogMeetingMembersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_meeting_members, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static DialogMeetingMembersBinding bind(View rootView) {
    return new DialogMeetingMembersBinding(rootView);
  }
}
