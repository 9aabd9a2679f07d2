/*
 * Looks up the four text views of item_meeting_member once, in the private constructor, and keeps
 * them beside the LinearLayout root. The inflate overloads build the view tree and hand it to
 * bind, while bind on its own wraps a tree the caller already has.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of item_meeting_member.xml. */
public final class ItemMeetingMemberBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvLetter;
  public final TextView tvName;
  public final TextView tvStatus;
  public final TextView tvKick;

  private ItemMeetingMemberBinding(View root) {
    rootView = (LinearLayout) root;
    tvLetter = root.findViewById(R.id.tvLetter);
    tvName = root.findViewById(R.id.tvName);
    tvStatus = root.findViewById(R.id.tvStatus);
    tvKick = root.findViewById(R.id.tvKick);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemMeetingMemberBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMeetingMemberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false still gives the root the parent's
    // layout params. When attachToParent is true, the next line adds the root by hand, so the
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.item_meeting_member, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemMeetingMemberBinding bind(View rootView) {
    return new ItemMeetingMemberBinding(rootView);
  }
}
