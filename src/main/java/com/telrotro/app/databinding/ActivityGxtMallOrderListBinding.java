/*
 * Holds the views of activity_gxt_mall_order_list: a nested title bar, a PageRefreshLayout and the
 * rvOrders list. Both inflate overloads inflate without attaching and add the root to the parent
 * only when asked. They then call bind, whose private constructor casts the root and looks up each
 * id once.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.drake.brv.PageRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_gxt_mall_order_list by id; only bind builds an instance. */
public final class ActivityGxtMallOrderListBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final PageRefreshLayout page;
  public final RecyclerView rvOrders;

  private ActivityGxtMallOrderListBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    page = root.findViewById(R.id.page);
    rvOrders = root.findViewById(R.id.rvOrders);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityGxtMallOrderListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityGxtMallOrderListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent here lets the inflater give the root layout params suited to that parent,
    // even when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_gxt_mall_order_list, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * A null root throws NullPointerException at the first findViewById in the constructor.
   */
  public static ActivityGxtMallOrderListBinding bind(View rootView) {
    return new ActivityGxtMallOrderListBinding(rootView);
  }
}
