/*
 * Collects the views of the activity_withdrawal_account layout under a shared title bar: an
 * account list with an empty-state text, two channel rows, three input fields, a bank name row and
 * a save button. Both inflate overloads and bind end in the private constructor, which resolves
 * each id once against the given root. The fields are final, so one binding reflects one inflated
 * tree for its whole life.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_withdrawal_account by id; only bind builds an instance. */
public final class ActivityWithdrawalAccountBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView btnSave;
  public final LinearLayout channelAlipay;
  public final LinearLayout channelBank;
  public final EditText etBankName;
  public final EditText etCardNumber;
  public final EditText etUserName;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final LinearLayout rowBankName;
  public final RecyclerView rvAccounts;
  public final TextView tvAddTitle;
  public final TextView tvEmpty;

  private ActivityWithdrawalAccountBinding(View root) {
    rootView = (LinearLayout) root;
    btnSave = root.findViewById(R.id.btnSave);
    channelAlipay = root.findViewById(R.id.channelAlipay);
    channelBank = root.findViewById(R.id.channelBank);
    // Each findViewById searches the whole tree below root and returns null when no view has that
    // id, so a field can be null if the layout lacks it.
    etBankName = root.findViewById(R.id.etBankName);
    etCardNumber = root.findViewById(R.id.etCardNumber);
    etUserName = root.findViewById(R.id.etUserName);
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    rowBankName = root.findViewById(R.id.rowBankName);
    rvAccounts = root.findViewById(R.id.rvAccounts);
    tvAddTitle = root.findViewById(R.id.tvAddTitle);
    tvEmpty = root.findViewById(R.id.tvEmpty);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityWithdrawalAccountBinding inflate(LayoutInflater inflater) {
    // The one-argument form passes no parent, so the root's own layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  public static ActivityWithdrawalAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_withdrawal_account, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityWithdrawalAccountBinding bind(View rootView) {
    return new ActivityWithdrawalAccountBinding(rootView);
  }
}
