/*
 * Binds the item_gxt_mall_order layout: five TextViews, tvOrderNo, tvOrderStatus, tvOrderProduct,
 * tvOrderScore and tvOrderTime, in a LinearLayout row. Both inflate overloads build the row, bind
 * wraps it, and the constructor resolves each text once by id.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of item_gxt_mall_order by id; only bind builds an instance. */
public final class ItemGxtMallOrderBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvOrderNo;
  public final TextView tvOrderStatus;
  public final TextView tvOrderProduct;
  public final TextView tvOrderScore;
  public final TextView tvOrderTime;

  /**
   * The binding does no formatting, so each TextView shows only the text that code using the
   * binding sets.
   */
  private ItemGxtMallOrderBinding(View root) {
    rootView = (LinearLayout) root;
    tvOrderNo = root.findViewById(R.id.tvOrderNo);
    tvOrderStatus = root.findViewById(R.id.tvOrderStatus);
    tvOrderProduct = root.findViewById(R.id.tvOrderProduct);
    tvOrderScore = root.findViewById(R.id.tvOrderScore);
    tvOrderTime = root.findViewById(R.id.tvOrderTime);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemGxtMallOrderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemGxtMallOrderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here, and the row joins it solely through the addView
    // below when attachToParent is true.
    View root = inflater.inflate(R.layout.item_gxt_mall_order, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemGxtMallOrderBinding bind(View rootView) {
    return new ItemGxtMallOrderBinding(rootView);
  }
}
