package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of item_invite_vip_level by id; only bind builds an instance. */
public final class ItemInviteVipLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVipLevel;

  @NonNull
  public final TextView tvAwardScore;

  @NonNull
  public final TextView tvDirectCount;

  @NonNull
  public final TextView tvTeamCount;

  private ItemInviteVipLevelBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivVipLevel, @NonNull TextView tvAwardScore, @NonNull TextView tvDirectCount, @NonNull TextView tvTeamCount) {
    this.rootView = rootView;
    this.ivVipLevel = ivVipLevel;
    this.tvAwardScore = tvAwardScore;
    this.tvDirectCount = tvDirectCount;
    this.tvTeamCount = tvTeamCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteVipLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteVipLevelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_invite_vip_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteVipLevelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.ivVipLevel;
      ImageView ivVipLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivVipLevel == null) {
        break missingId;
      }

      id = R.id.tvAwardScore;
      TextView tvAwardScore = ViewBindings.findChildViewById(rootView, id);
      if (tvAwardScore == null) {
        break missingId;
      }

      id = R.id.tvDirectCount;
      TextView tvDirectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDirectCount == null) {
        break missingId;
      }

      id = R.id.tvTeamCount;
      TextView tvTeamCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamCount == null) {
        break missingId;
      }

      return new ItemInviteVipLevelBinding((LinearLayout) rootView, ivVipLevel, tvAwardScore, tvDirectCount, tvTeamCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
