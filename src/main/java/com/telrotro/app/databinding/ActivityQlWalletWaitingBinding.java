package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_ql_wallet_waiting by id; only bind builds an instance. */
public final class ActivityQlWalletWaitingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBackWallet;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final TextView tvAmountLabel;

  @NonNull
  public final TextView tvAmountValue;

  @NonNull
  public final TextView tvBottomTip;

  @NonNull
  public final TextView tvMethodLabel;

  @NonNull
  public final TextView tvMethodValue;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvOrderStatus;

  @NonNull
  public final TextView tvWaitingTitle;

  private ActivityQlWalletWaitingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBackWallet, @NonNull TextView btnContinue, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull TextView tvAmountLabel, @NonNull TextView tvAmountValue, @NonNull TextView tvBottomTip, @NonNull TextView tvMethodLabel, @NonNull TextView tvMethodValue, @NonNull TextView tvOrderNo, @NonNull TextView tvOrderStatus, @NonNull TextView tvWaitingTitle) {
    this.rootView = rootView;
    this.btnBackWallet = btnBackWallet;
    this.btnContinue = btnContinue;
    this.immersiveTitle = immersiveTitle;
    this.tvAmountLabel = tvAmountLabel;
    this.tvAmountValue = tvAmountValue;
    this.tvBottomTip = tvBottomTip;
    this.tvMethodLabel = tvMethodLabel;
    this.tvMethodValue = tvMethodValue;
    this.tvOrderNo = tvOrderNo;
    this.tvOrderStatus = tvOrderStatus;
    this.tvWaitingTitle = tvWaitingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQlWalletWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQlWalletWaitingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ql_wallet_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQlWalletWaitingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnBackWallet;
      TextView btnBackWallet = ViewBindings.findChildViewById(rootView, id);
      if (btnBackWallet == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.tvAmountLabel;
      TextView tvAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountLabel == null) {
        break missingId;
      }

      id = R.id.tvAmountValue;
      TextView tvAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountValue == null) {
        break missingId;
      }

      id = R.id.tvBottomTip;
      TextView tvBottomTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTip == null) {
        break missingId;
      }

      id = R.id.tvMethodLabel;
      TextView tvMethodLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodLabel == null) {
        break missingId;
      }

      id = R.id.tvMethodValue;
      TextView tvMethodValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodValue == null) {
        break missingId;
      }

      id = R.id.tvOrderNo;
      TextView tvOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNo == null) {
        break missingId;
      }

      id = R.id.tvOrderStatus;
      TextView tvOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tvWaitingTitle;
      TextView tvWaitingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitingTitle == null) {
        break missingId;
      }

      return new ActivityQlWalletWaitingBinding((LinearLayout) rootView, btnBackWallet, btnContinue, binding_immersiveTitle, tvAmountLabel, tvAmountValue, tvBottomTip, tvMethodLabel, tvMethodValue, tvOrderNo, tvOrderStatus, tvWaitingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
