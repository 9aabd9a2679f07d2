/*
 * Wraps the view tree of activity_all_friend so callers reach the select-all label, the friend
 * list and the confirm label through typed fields instead of repeated lookups. inflate builds the
 * tree and hands it to bind, which runs the private constructor, and each call yields a new
 * holder.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Binding for res/layout/activity_all_friend.xml. */
public final class ActivityAllFriendBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvSelectAll;
  public final ListView lvFriends;
  public final TextView btnConfirm;

  private ActivityAllFriendBinding(View root) {
    // This cast needs a LinearLayout at the top of the layout; a root of any other type throws
    // ClassCastException here.
    rootView = (LinearLayout) root;
    tvSelectAll = root.findViewById(R.id.tvSelectAll);
    lvFriends = root.findViewById(R.id.lvFriends);
    btnConfirm = root.findViewById(R.id.btnConfirm);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityAllFriendBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAllFriendBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_all_friend, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityAllFriendBinding bind(View root) {
    return new ActivityAllFriendBinding(root);
  }
}
