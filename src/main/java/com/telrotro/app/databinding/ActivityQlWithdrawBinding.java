package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_ql_withdraw by id; only bind builds an instance. */
public final class ActivityQlWithdrawBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBindAccount;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LayoutQlBalanceCardBinding cardBalance;

  @NonNull
  public final LinearLayout channelAlipay;

  @NonNull
  public final LinearLayout channelBank;

  @NonNull
  public final View dividerPayeeAccount;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final LinearLayout rowPayeeAccount;

  @NonNull
  public final TextView tvField1Label;

  @NonNull
  public final TextView tvField1Value;

  @NonNull
  public final TextView tvField2Label;

  @NonNull
  public final TextView tvField2Value;

  @NonNull
  public final TextView tvField3Label;

  @NonNull
  public final TextView tvField3Value;

  @NonNull
  public final TextView tvMethodTip;

  private ActivityQlWithdrawBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBindAccount, @NonNull TextView btnConfirm, @NonNull LayoutQlBalanceCardBinding cardBalance, @NonNull LinearLayout channelAlipay, @NonNull LinearLayout channelBank, @NonNull View dividerPayeeAccount, @NonNull EditText etAmount, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull LinearLayout rowPayeeAccount, @NonNull TextView tvField1Label, @NonNull TextView tvField1Value, @NonNull TextView tvField2Label, @NonNull TextView tvField2Value, @NonNull TextView tvField3Label, @NonNull TextView tvField3Value, @NonNull TextView tvMethodTip) {
    this.rootView = rootView;
    this.btnBindAccount = btnBindAccount;
    this.btnConfirm = btnConfirm;
    this.cardBalance = cardBalance;
    this.channelAlipay = channelAlipay;
    this.channelBank = channelBank;
    this.dividerPayeeAccount = dividerPayeeAccount;
    this.etAmount = etAmount;
    this.immersiveTitle = immersiveTitle;
    this.rowPayeeAccount = rowPayeeAccount;
    this.tvField1Label = tvField1Label;
    this.tvField1Value = tvField1Value;
    this.tvField2Label = tvField2Label;
    this.tvField2Value = tvField2Value;
    this.tvField3Label = tvField3Label;
    this.tvField3Value = tvField3Value;
    this.tvMethodTip = tvMethodTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQlWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQlWithdrawBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ql_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQlWithdrawBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnBindAccount;
      TextView btnBindAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnBindAccount == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cardBalance;
      View cardBalance = ViewBindings.findChildViewById(rootView, id);
      if (cardBalance == null) {
        break missingId;
      }
      LayoutQlBalanceCardBinding binding_cardBalance = LayoutQlBalanceCardBinding.bind(cardBalance);

      id = R.id.channelAlipay;
      LinearLayout channelAlipay = ViewBindings.findChildViewById(rootView, id);
      if (channelAlipay == null) {
        break missingId;
      }

      id = R.id.channelBank;
      LinearLayout channelBank = ViewBindings.findChildViewById(rootView, id);
      if (channelBank == null) {
        break missingId;
      }

      id = R.id.dividerPayeeAccount;
      View dividerPayeeAccount = ViewBindings.findChildViewById(rootView, id);
      if (dividerPayeeAccount == null) {
        break missingId;
      }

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

      id = R.id.rowPayeeAccount;
      LinearLayout rowPayeeAccount = ViewBindings.findChildViewById(rootView, id);
      if (rowPayeeAccount == null) {
        break missingId;
      }

      id = R.id.tvField1Label;
      TextView tvField1Label = ViewBindings.findChildViewById(rootView, id);
      if (tvField1Label == null) {
        break missingId;
      }

      id = R.id.tvField1Value;
      TextView tvField1Value = ViewBindings.findChildViewById(rootView, id);
      if (tvField1Value == null) {
        break missingId;
      }

      id = R.id.tvField2Label;
      TextView tvField2Label = ViewBindings.findChildViewById(rootView, id);
      if (tvField2Label == null) {
        break missingId;
      }

      id = R.id.tvField2Value;
      TextView tvField2Value = ViewBindings.findChildViewById(rootView, id);
      if (tvField2Value == null) {
        break missingId;
      }

      id = R.id.tvField3Label;
      TextView tvField3Label = ViewBindings.findChildViewById(rootView, id);
      if (tvField3Label == null) {
        break missingId;
      }

      id = R.id.tvField3Value;
      TextView tvField3Value = ViewBindings.findChildViewById(rootView, id);
      if (tvField3Value == null) {
        break missingId;
      }

      id = R.id.tvMethodTip;
      TextView tvMethodTip = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodTip == null) {
        break missingId;
      }

      return new ActivityQlWithdrawBinding((LinearLayout) rootView, btnBindAccount, btnConfirm, binding_cardBalance, channelAlipay, channelBank, dividerPayeeAccount, etAmount, binding_immersiveTitle, rowPayeeAccount, tvField1Label, tvField1Value, tvField2Label, tvField2Value, tvField3Label, tvField3Value, tvMethodTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
