package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_ql_recharge_detail by id; only bind builds an instance. */
public final class ActivityQlRechargeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final LayoutQlBalanceCardBinding cardBalance;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final ImageView ivUsdtQr;

  @NonNull
  public final LinearLayout llUsdtQr;

  @NonNull
  public final TextView tvChannelTitle;

  @NonNull
  public final TextView tvOrderNo;

  @NonNull
  public final TextView tvPayeeAccount;

  @NonNull
  public final TextView tvPayeeName;

  private ActivityQlRechargeDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnSubmit, @NonNull LayoutQlBalanceCardBinding cardBalance, @NonNull EditText etAmount, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull ImageView ivUsdtQr, @NonNull LinearLayout llUsdtQr, @NonNull TextView tvChannelTitle, @NonNull TextView tvOrderNo, @NonNull TextView tvPayeeAccount, @NonNull TextView tvPayeeName) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.cardBalance = cardBalance;
    this.etAmount = etAmount;
    this.immersiveTitle = immersiveTitle;
    this.ivUsdtQr = ivUsdtQr;
    this.llUsdtQr = llUsdtQr;
    this.tvChannelTitle = tvChannelTitle;
    this.tvOrderNo = tvOrderNo;
    this.tvPayeeAccount = tvPayeeAccount;
    this.tvPayeeName = tvPayeeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQlRechargeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQlRechargeDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ql_recharge_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQlRechargeDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.cardBalance;
      View cardBalance = ViewBindings.findChildViewById(rootView, id);
      if (cardBalance == null) {
        break missingId;
      }
      LayoutQlBalanceCardBinding binding_cardBalance = LayoutQlBalanceCardBinding.bind(cardBalance);

      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.ivUsdtQr;
      ImageView ivUsdtQr = ViewBindings.findChildViewById(rootView, id);
      if (ivUsdtQr == null) {
        break missingId;
      }

      id = R.id.llUsdtQr;
      LinearLayout llUsdtQr = ViewBindings.findChildViewById(rootView, id);
      if (llUsdtQr == null) {
        break missingId;
      }

      id = R.id.tvChannelTitle;
      TextView tvChannelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelTitle == null) {
        break missingId;
      }

      id = R.id.tvOrderNo;
      TextView tvOrderNo = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNo == null) {
        break missingId;
      }

      id = R.id.tvPayeeAccount;
      TextView tvPayeeAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvPayeeAccount == null) {
        break missingId;
      }

      id = R.id.tvPayeeName;
      TextView tvPayeeName = ViewBindings.findChildViewById(rootView, id);
      if (tvPayeeName == null) {
        break missingId;
      }

      return new ActivityQlRechargeDetailBinding((LinearLayout) rootView, btnCancel, btnSubmit, binding_cardBalance, etAmount, binding_immersiveTitle, ivUsdtQr, llUsdtQr, tvChannelTitle, tvOrderNo, tvPayeeAccount, tvPayeeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
