/*
 * Holds the activity_ql_withdraw views: a balance card and title bar as nested bindings, two
 * channel rows, an amount editor, a bind-account button, a confirm button, a payee account row
 * with divider, three label and value pairs and a method tip. The private constructor resolves
 * each field by id one time. bind is its only entry point, and inflate uses bind. The field values
 * never change after construction.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_ql_withdraw by id; only bind builds an instance. */
public final class ActivityQlWithdrawBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView btnBindAccount;
  public final TextView btnConfirm;
  public final LayoutQlBalanceCardBinding cardBalance;
  /**
   * Each channel is a LinearLayout row, so a click listener on the row covers all of its children.
   */
  public final LinearLayout channelAlipay;
  public final LinearLayout channelBank;
  /**
   * Typed plain View, so any view class under this id is accepted; it is paired with
   * rowPayeeAccount.
   */
  public final View dividerPayeeAccount;
  public final EditText etAmount;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final LinearLayout rowPayeeAccount;
  /**
   * The three label and value pairs are generic slots, so one layout can show different payee
   * details by setting their text.
   */
  public final TextView tvField1Label;
  public final TextView tvField1Value;
  public final TextView tvField2Label;
  public final TextView tvField2Value;
  public final TextView tvField3Label;
  public final TextView tvField3Value;
  public final TextView tvMethodTip;

  /**
   * Lookups are independent, so reordering them changes nothing. The cast throws if the root is
   * not a LinearLayout.
   */
  private ActivityQlWithdrawBinding(View root) {
    rootView = (LinearLayout) root;
    btnBindAccount = root.findViewById(R.id.btnBindAccount);
    btnConfirm = root.findViewById(R.id.btnConfirm);
    cardBalance = LayoutQlBalanceCardBinding.bind(root.findViewById(R.id.cardBalance));
    channelAlipay = root.findViewById(R.id.channelAlipay);
    channelBank = root.findViewById(R.id.channelBank);
    dividerPayeeAccount = root.findViewById(R.id.dividerPayeeAccount);
    etAmount = root.findViewById(R.id.etAmount);
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    rowPayeeAccount = root.findViewById(R.id.rowPayeeAccount);
    tvField1Label = root.findViewById(R.id.tvField1Label);
    tvField1Value = root.findViewById(R.id.tvField1Value);
    tvField2Label = root.findViewById(R.id.tvField2Label);
    tvField2Value = root.findViewById(R.id.tvField2Value);
    tvField3Label = root.findViewById(R.id.tvField3Label);
    tvField3Value = root.findViewById(R.id.tvField3Value);
    tvMethodTip = root.findViewById(R.id.tvMethodTip);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityQlWithdrawBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root gets the parent's layout params without being attached during inflation. A later
   * addView attaches it only if requested.
   */
  public static ActivityQlWithdrawBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ql_withdraw, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityQlWithdrawBinding bind(View rootView) {
    return new ActivityQlWithdrawBinding(rootView);
  }
}
