/*
 * Binds the item_invite_vip_level layout: an ImageView and three TextViews, ivVipLevel,
 * tvAwardScore, tvDirectCount and tvTeamCount, in a LinearLayout row. Both inflate overloads build
 * the row, bind wraps it, and the constructor resolves every field once by id.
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

/** Holds the views of item_invite_vip_level by id; only bind builds an instance. */
public final class ItemInviteVipLevelBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView ivVipLevel;
  public final TextView tvAwardScore;
  public final TextView tvDirectCount;
  public final TextView tvTeamCount;

  private ItemInviteVipLevelBinding(View root) {
    rootView = (LinearLayout) root;
    ivVipLevel = root.findViewById(R.id.ivVipLevel);
    tvAwardScore = root.findViewById(R.id.tvAwardScore);
    tvDirectCount = root.findViewById(R.id.tvDirectCount);
    // R.id.tvTeamCount is one constant shared by layouts, and a lookup from this root finds only
    // the view in this row's tree.
    tvTeamCount = root.findViewById(R.id.tvTeamCount);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemInviteVipLevelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemInviteVipLevelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating detached first means bind always receives the row's own root and not the parent.
    View root = inflater.inflate(R.layout.item_invite_vip_level, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemInviteVipLevelBinding bind(View rootView) {
    return new ItemInviteVipLevelBinding(rootView);
  }
}
