/*
 * Gathers the views of activity_ql_recharge_detail: cancel and submit controls, the balance card
 * binding, an amount editor, a QR image in its container, and text fields for channel title, order
 * number and payee. inflate or bind leads to the private constructor, which resolves every field
 * once by id. Field order is alphabetical and carries no meaning, because each lookup is
 * independent of the others.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_ql_recharge_detail by id; only bind builds an instance. */
public final class ActivityQlRechargeDetailBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView btnCancel;
  public final TextView btnSubmit;
  public final LayoutQlBalanceCardBinding cardBalance;
  public final EditText etAmount;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  /**
   * The QR image sits inside llUsdtQr. Hiding that container hides the image as well, without
   * touching the image view itself.
   */
  public final ImageView ivUsdtQr;
  public final LinearLayout llUsdtQr;
  public final TextView tvChannelTitle;
  public final TextView tvOrderNo;
  public final TextView tvPayeeAccount;
  public final TextView tvPayeeName;

  /**
   * A field is null when its id is absent from the inflated tree. The root cast fails unless the
   * top element is a LinearLayout.
   */
  private ActivityQlRechargeDetailBinding(View root) {
    rootView = (LinearLayout) root;
    btnCancel = root.findViewById(R.id.btnCancel);
    btnSubmit = root.findViewById(R.id.btnSubmit);
    // Balance card binding created from the view with id cardBalance, the same id used by the
    // other screens that show the card.
    cardBalance = LayoutQlBalanceCardBinding.bind(root.findViewById(R.id.cardBalance));
    etAmount = root.findViewById(R.id.etAmount);
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    ivUsdtQr = root.findViewById(R.id.ivUsdtQr);
    llUsdtQr = root.findViewById(R.id.llUsdtQr);
    tvChannelTitle = root.findViewById(R.id.tvChannelTitle);
    tvOrderNo = root.findViewById(R.id.tvOrderNo);
    tvPayeeAccount = root.findViewById(R.id.tvPayeeAccount);
    tvPayeeName = root.findViewById(R.id.tvPayeeName);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityQlRechargeDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. The root is added later, and only on
   * request.
   */
  public static ActivityQlRechargeDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ql_recharge_detail, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityQlRechargeDetailBinding bind(View rootView) {
    return new ActivityQlRechargeDetailBinding(rootView);
  }
}
