/*
 * Gives typed access to the balance and wallet-name texts of one layout_ql_balance_card view. The
 * inflate overloads build the tree and pass it to bind, which runs both lookups once in the
 * constructor and keeps the LinearLayout root for getRoot.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of layout_ql_balance_card by id; only bind builds an instance. */
public final class LayoutQlBalanceCardBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvBalance;
  public final TextView tvWalletName;

  private LayoutQlBalanceCardBinding(View root) {
    // The cast comes first, so a root of any other type fails with ClassCastException before any
    // lookup. A missing child leaves its field null.
    rootView = (LinearLayout) root;
    tvBalance = root.findViewById(R.id.tvBalance);
    tvWalletName = root.findViewById(R.id.tvWalletName);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutQlBalanceCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutQlBalanceCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_ql_balance_card, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static LayoutQlBalanceCardBinding bind(View rootView) {
    return new LayoutQlBalanceCardBinding(rootView);
  }
}
