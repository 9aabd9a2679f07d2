package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_withdrawal_account by id; only bind builds an instance. */
public final class ActivityWithdrawalAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final LinearLayout channelAlipay;

  @NonNull
  public final LinearLayout channelBank;

  @NonNull
  public final EditText etBankName;

  @NonNull
  public final EditText etCardNumber;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final LinearLayout rowBankName;

  @NonNull
  public final RecyclerView rvAccounts;

  @NonNull
  public final TextView tvAddTitle;

  @NonNull
  public final TextView tvEmpty;

  private ActivityWithdrawalAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSave, @NonNull LinearLayout channelAlipay, @NonNull LinearLayout channelBank, @NonNull EditText etBankName, @NonNull EditText etCardNumber, @NonNull EditText etUserName, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull LinearLayout rowBankName, @NonNull RecyclerView rvAccounts, @NonNull TextView tvAddTitle, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.channelAlipay = channelAlipay;
    this.channelBank = channelBank;
    this.etBankName = etBankName;
    this.etCardNumber = etCardNumber;
    this.etUserName = etUserName;
    this.immersiveTitle = immersiveTitle;
    this.rowBankName = rowBankName;
    this.rvAccounts = rvAccounts;
    this.tvAddTitle = tvAddTitle;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawalAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawalAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_withdrawal_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawalAccountBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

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

      id = R.id.etBankName;
      EditText etBankName = ViewBindings.findChildViewById(rootView, id);
      if (etBankName == null) {
        break missingId;
      }

      id = R.id.etCardNumber;
      EditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.etUserName;
      EditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.rowBankName;
      LinearLayout rowBankName = ViewBindings.findChildViewById(rootView, id);
      if (rowBankName == null) {
        break missingId;
      }

      id = R.id.rvAccounts;
      RecyclerView rvAccounts = ViewBindings.findChildViewById(rootView, id);
      if (rvAccounts == null) {
        break missingId;
      }

      id = R.id.tvAddTitle;
      TextView tvAddTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTitle == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new ActivityWithdrawalAccountBinding((LinearLayout) rootView, btnSave, channelAlipay, channelBank, etBankName, etCardNumber, etUserName, binding_immersiveTitle, rowBankName, rvAccounts, tvAddTitle, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
