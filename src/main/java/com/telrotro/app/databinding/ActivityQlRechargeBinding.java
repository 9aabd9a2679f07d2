package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_ql_recharge by id; only bind builds an instance. */
public final class ActivityQlRechargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutQlBalanceCardBinding cardBalance;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final RecyclerView rvChannels;

  @NonNull
  public final TextView tvChannelTip;

  @NonNull
  public final TextView tvEmptyChannel;

  private ActivityQlRechargeBinding(@NonNull LinearLayout rootView, @NonNull LayoutQlBalanceCardBinding cardBalance, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull RecyclerView rvChannels, @NonNull TextView tvChannelTip, @NonNull TextView tvEmptyChannel) {
    this.rootView = rootView;
    this.cardBalance = cardBalance;
    this.immersiveTitle = immersiveTitle;
    this.rvChannels = rvChannels;
    this.tvChannelTip = tvChannelTip;
    this.tvEmptyChannel = tvEmptyChannel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQlRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQlRechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ql_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQlRechargeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.cardBalance;
      View cardBalance = ViewBindings.findChildViewById(rootView, id);
      if (cardBalance == null) {
        break missingId;
      }
      LayoutQlBalanceCardBinding binding_cardBalance = LayoutQlBalanceCardBinding.bind(cardBalance);

      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.rvChannels;
      RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
      if (rvChannels == null) {
        break missingId;
      }

      id = R.id.tvChannelTip;
      TextView tvChannelTip = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelTip == null) {
        break missingId;
      }

      id = R.id.tvEmptyChannel;
      TextView tvEmptyChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyChannel == null) {
        break missingId;
      }

      return new ActivityQlRechargeBinding((LinearLayout) rootView, binding_cardBalance, binding_immersiveTitle, rvChannels, tvChannelTip, tvEmptyChannel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
