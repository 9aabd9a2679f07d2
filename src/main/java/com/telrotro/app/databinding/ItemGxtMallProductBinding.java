/*
 * Binds the item_gxt_mall_product layout: tvProductName, tvProductScore and tvProductStock
 * TextViews and a btnExchange TextView in a LinearLayout row. Both inflate overloads reach bind,
 * and the constructor sets each final field once by id from the root.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of item_gxt_mall_product by id; only bind builds an instance. */
public final class ItemGxtMallProductBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvProductName;
  public final TextView tvProductScore;
  public final TextView tvProductStock;
  /**
   * btnExchange is typed as a TextView, and View.setOnClickListener makes any view clickable, so
   * no Button type is needed to handle taps.
   */
  public final TextView btnExchange;

  private ItemGxtMallProductBinding(View root) {
    // The cast fixes the root type, and getRoot then returns it without a further check.
    rootView = (LinearLayout) root;
    tvProductName = root.findViewById(R.id.tvProductName);
    tvProductScore = root.findViewById(R.id.tvProductScore);
    tvProductStock = root.findViewById(R.id.tvProductStock);
    btnExchange = root.findViewById(R.id.btnExchange);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemGxtMallProductBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemGxtMallProductBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_gxt_mall_product, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemGxtMallProductBinding bind(View rootView) {
    return new ItemGxtMallProductBinding(rootView);
  }
}
