/*
 * Binds a wallet record row laid out as a LinearLayout with six required TextViews: labels and
 * values for amount and time, a title and a wallet kind. Callers either inflate the layout,
 * optionally attaching it to a parent, or bind an existing view; both paths run bind, which
 * returns a binding only when every child id resolves and otherwise throws.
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

/** 钱包流水条目 item_xbf_wallet_record.xml */
public final class ItemXbfWalletRecordBinding implements ViewBinding {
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

  private ItemXbfWalletRecordBinding(@NonNull LinearLayout rootView,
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
  public static ItemXbfWalletRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, and the
    // returned root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemXbfWalletRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout params; the false flag keeps the inflater from attaching,
    // and the addView below attaches instead when attachToParent is true, which then requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_xbf_wallet_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemXbfWalletRecordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss, so only one missing id is reported even if several are
    // absent; id is set before each lookup so it still holds the failing id after the break.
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

      // The root is cast only after all six children are found, so a missing child is reported
      // before a wrong root type would be.
      return new ItemXbfWalletRecordBinding((LinearLayout) rootView, tvAmountLabel, tvAmountValue,
          tvTime, tvTimeLabel, tvTitle, tvWalletKind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
