/*
 * Binds activity_ql_wallet_waiting: a title bar, a title, order number and status, label and value
 * pairs for amount and method, a bottom tip and two buttons. The views are looked up once by id in
 * the private constructor, reached through bind or either inflate overload. The labels and values
 * are separate TextViews, so each can be set or hidden on its own.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_ql_wallet_waiting by id; only bind builds an instance. */
public final class ActivityQlWalletWaitingBinding implements ViewBinding {
  private final LinearLayout rootView;
  /**
   * Both actions are TextViews, so listeners are set on them directly.
   */
  public final TextView btnBackWallet;
  public final TextView btnContinue;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final TextView tvAmountLabel;
  public final TextView tvAmountValue;
  public final TextView tvBottomTip;
  public final TextView tvMethodLabel;
  public final TextView tvMethodValue;
  /**
   * tvOrderNo reuses the same id name as the recharge detail screen. R.id gives one constant per
   * name, so the two layouts share it, but each lookup only searches its own root.
   */
  public final TextView tvOrderNo;
  public final TextView tvOrderStatus;
  public final TextView tvWaitingTitle;

  /**
   * A missing id leaves the matching field null, and the root cast requires a LinearLayout.
   */
  private ActivityQlWalletWaitingBinding(View root) {
    rootView = (LinearLayout) root;
    btnBackWallet = root.findViewById(R.id.btnBackWallet);
    btnContinue = root.findViewById(R.id.btnContinue);
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    tvAmountLabel = root.findViewById(R.id.tvAmountLabel);
    tvAmountValue = root.findViewById(R.id.tvAmountValue);
    tvBottomTip = root.findViewById(R.id.tvBottomTip);
    tvMethodLabel = root.findViewById(R.id.tvMethodLabel);
    tvMethodValue = root.findViewById(R.id.tvMethodValue);
    tvOrderNo = root.findViewById(R.id.tvOrderNo);
    tvOrderStatus = root.findViewById(R.id.tvOrderStatus);
    tvWaitingTitle = root.findViewById(R.id.tvWaitingTitle);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityQlWalletWaitingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Calling this with attachToParent true and a null parent fails at addView.
   */
  public static ActivityQlWalletWaitingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ql_wallet_waiting, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityQlWalletWaitingBinding bind(View rootView) {
    return new ActivityQlWalletWaitingBinding(rootView);
  }
}
