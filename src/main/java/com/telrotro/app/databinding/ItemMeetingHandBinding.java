/*
 * Binds the item_meeting_hand layout: four TextViews, tvLetter, tvName, tvApprove and tvReject, in
 * a LinearLayout row. Both inflate overloads build the row, bind wraps it, and the constructor
 * resolves each text once by id from the root.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of item_meeting_hand.xml. */
public final class ItemMeetingHandBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvLetter;
  public final TextView tvName;
  public final TextView tvApprove;
  public final TextView tvReject;

  private ItemMeetingHandBinding(View root) {
    rootView = (LinearLayout) root;
    tvLetter = root.findViewById(R.id.tvLetter);
    tvName = root.findViewById(R.id.tvName);
    // tvApprove and tvReject are kept as separate fields, so each can get its own listener.
    tvApprove = root.findViewById(R.id.tvApprove);
    tvReject = root.findViewById(R.id.tvReject);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemMeetingHandBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMeetingHandBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // A null parent with attachToParent false, as the one-argument inflate passes, reaches this
    // line without error.
    View root = inflater.inflate(R.layout.item_meeting_hand, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemMeetingHandBinding bind(View rootView) {
    return new ItemMeetingHandBinding(rootView);
  }
}
