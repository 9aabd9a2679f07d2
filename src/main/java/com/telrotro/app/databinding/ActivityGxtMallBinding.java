/*
 * Wraps activity_gxt_mall: a nested title bar, a score balance label, a PageRefreshLayout named
 * page and the rvProducts list. inflate builds the tree, bind wraps it, and getRoot hands back the
 * LinearLayout root.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.drake.brv.PageRefreshLayout;
import com.telrotro.app.R;

/** Holds the views of activity_gxt_mall by id; only bind builds an instance. */
public final class ActivityGxtMallBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final TextView tvScoreBalance;
  /**
   * PageRefreshLayout comes from com.drake.brv; rvProducts is looked up from the root on its own,
   * so the binding records no link between the two.
   */
  public final PageRefreshLayout page;
  public final RecyclerView rvProducts;

  private ActivityGxtMallBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    tvScoreBalance = root.findViewById(R.id.tvScoreBalance);
    page = root.findViewById(R.id.page);
    rvProducts = root.findViewById(R.id.rvProducts);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityGxtMallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityGxtMallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gxt_mall, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityGxtMallBinding bind(View rootView) {
    return new ActivityGxtMallBinding(rootView);
  }
}
