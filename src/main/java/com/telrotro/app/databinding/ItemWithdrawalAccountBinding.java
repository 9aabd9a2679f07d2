/*
 * Gives typed access to the account name, number and type texts of one item_withdrawal_account
 * view. Each inflate overload inflates the layout against the optional parent and adds it when
 * attachToParent is true. It then goes through bind, the only path to the private constructor.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of item_withdrawal_account by id; only bind builds an instance. */
public final class ItemWithdrawalAccountBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvAccountName;
  public final TextView tvAccountNo;
  public final TextView tvAccountType;

  private ItemWithdrawalAccountBinding(View root) {
    rootView = (LinearLayout) root;
    tvAccountName = root.findViewById(R.id.tvAccountName);
    tvAccountNo = root.findViewById(R.id.tvAccountNo);
    tvAccountType = root.findViewById(R.id.tvAccountType);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemWithdrawalAccountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemWithdrawalAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root rather than the parent, so bind
    // gets the right view. A true attachToParent then calls addView on the parent directly.
    View root = inflater.inflate(R.layout.item_withdrawal_account, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemWithdrawalAccountBinding bind(View rootView) {
    return new ItemWithdrawalAccountBinding(rootView);
  }
}
