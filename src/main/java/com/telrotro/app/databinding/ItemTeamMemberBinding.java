/*
 * Gives typed access to the invite-time and invited-user texts of one item_team_member view. The
 * inflate overloads create the tree and pass it to bind, which runs both lookups once, so callers
 * can reuse the fields without searching the tree again.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of item_team_member by id; only bind builds an instance. */
public final class ItemTeamMemberBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvInviteTime;
  public final TextView tvInvitedUser;

  private ItemTeamMemberBinding(View root) {
    // The root must be a LinearLayout, or this cast throws ClassCastException. A missing id gives
    // a null field.
    rootView = (LinearLayout) root;
    tvInviteTime = root.findViewById(R.id.tvInviteTime);
    tvInvitedUser = root.findViewById(R.id.tvInvitedUser);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemTeamMemberBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemTeamMemberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_team_member, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemTeamMemberBinding bind(View rootView) {
    return new ItemTeamMemberBinding(rootView);
  }
}
