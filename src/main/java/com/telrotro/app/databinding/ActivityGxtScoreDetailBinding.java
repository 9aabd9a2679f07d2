/*
 * Holds the two views of activity_gxt_score_detail that callers use: the nested title bar binding
 * and the score balance label. The inflate overloads build the layout and pass its root to bind,
 * whose private constructor casts it to LinearLayout and does both lookups once.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_gxt_score_detail by id; only bind builds an instance. */
public final class ActivityGxtScoreDetailBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final TextView tvScoreBalance;

  private ActivityGxtScoreDetailBinding(View root) {
    rootView = (LinearLayout) root;
    // The view under immersiveTitle is handed to the nested binding's own bind, so that binding
    // owns the lookups inside the title bar.
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    tvScoreBalance = root.findViewById(R.id.tvScoreBalance);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityGxtScoreDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityGxtScoreDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gxt_score_detail, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityGxtScoreDetailBinding bind(View rootView) {
    return new ActivityGxtScoreDetailBinding(rootView);
  }
}
