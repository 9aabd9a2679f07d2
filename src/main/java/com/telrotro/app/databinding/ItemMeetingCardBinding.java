/*
 * Binds the item_meeting_card layout: tvTitle, tvStatus, tvTime and tvStartMeeting TextViews and a
 * share ImageView in a LinearLayout row. Both inflate overloads build the row and forward it to
 * bind, and the constructor fills each final field once by id.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of item_meeting_card.xml. */
public final class ItemMeetingCardBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvTitle;
  public final TextView tvStatus;
  public final TextView tvTime;
  /**
   * tvStartMeeting is a plain TextView, so any tap handling is attached through this field by the
   * code holding the binding.
   */
  public final TextView tvStartMeeting;
  public final ImageView ivShare;

  private ItemMeetingCardBinding(View root) {
    rootView = (LinearLayout) root;
    tvTitle = root.findViewById(R.id.tvTitle);
    tvStatus = root.findViewById(R.id.tvStatus);
    tvTime = root.findViewById(R.id.tvTime);
    tvStartMeeting = root.findViewById(R.id.tvStartMeeting);
    ivShare = root.findViewById(R.id.ivShare);
  }

  /**
   * getRoot narrows the return type that ViewBinding declares to LinearLayout, so callers need no
   * cast to use LinearLayout methods.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemMeetingCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMeetingCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_meeting_card, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemMeetingCardBinding bind(View rootView) {
    return new ItemMeetingCardBinding(rootView);
  }
}
