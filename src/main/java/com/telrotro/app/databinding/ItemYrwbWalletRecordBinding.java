/*
 * Binds another wallet record row, a LinearLayout with six required TextViews: amount label and
 * value, time label and value, a title and a wallet kind. inflate creates the tree and passes it
 * to bind, which finds the children one by one and either builds the binding or stops at the first
 * absent id and throws with that id's resource name.
 */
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

/** 钱包流水条目 item_yrwb_wallet_record.xml */
public final class ItemYrwbWalletRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAmountLabel;

  @NonNull
  public final TextView tvAmountValue;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWalletKind;

  private ItemYrwbWalletRecordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAmountLabel, @NonNull TextView tvAmountValue, @NonNull TextView tvTime,
      @NonNull TextView tvTimeLabel, @NonNull TextView tvTitle, @NonNull TextView tvWalletKind) {
    this.rootView = rootView;
    this.tvAmountLabel = tvAmountLabel;
    this.tvAmountValue = tvAmountValue;
    this.tvTime = tvTime;
    this.tvTimeLabel = tvTimeLabel;
    this.tvTitle = tvTitle;
    this.tvWalletKind = tvWalletKind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemYrwbWalletRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view; since no parent is given, no parent-derived layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemYrwbWalletRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater, and the requested attach is done by addView below,
    // so attachToParent true with a null parent ends in NullPointerException.
    View root = inflater.inflate(R.layout.item_yrwb_wallet_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemYrwbWalletRecordBinding bind(@NonNull View rootView) {
    int id;
    // Writing id before every lookup is what lets the code after this block know which view
    // failed; for example, with tvTime missing, id is R.id.tvTime at the break and tvTimeLabel,
    // tvTitle and tvWalletKind are never searched.
    missingId: {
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

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTimeLabel;
      TextView tvTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWalletKind;
      TextView tvWalletKind = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletKind == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, so a root of another type throws ClassCastException only
      // after every child lookup has succeeded.
      return new ItemYrwbWalletRecordBinding((LinearLayout) rootView, tvAmountLabel, tvAmountValue,
          tvTime, tvTimeLabel, tvTitle, tvWalletKind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
