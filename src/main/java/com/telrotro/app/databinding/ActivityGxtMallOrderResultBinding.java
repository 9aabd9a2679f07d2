/*
 * Wraps activity_gxt_mall_order_result: a nested title bar, a result image with title and
 * description labels, and two action labels named btnBack and btnSecondary. inflate and bind are
 * the only ways in. The private constructor resolves every id once and keeps the cast LinearLayout
 * root, which getRoot returns unchanged.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_gxt_mall_order_result by id; only bind builds an instance. */
public final class ActivityGxtMallOrderResultBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final ImageView ivResult;
  public final TextView tvResultTitle;
  public final TextView tvResultDesc;
  public final TextView btnBack;
  public final TextView btnSecondary;

  private ActivityGxtMallOrderResultBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    ivResult = root.findViewById(R.id.ivResult);
    tvResultTitle = root.findViewById(R.id.tvResultTitle);
    tvResultDesc = root.findViewById(R.id.tvResultDesc);
    // btnBack and btnSecondary are declared as TextView, so the views under these ids must be
    // TextView or a subclass, or this assignment throws ClassCastException.
    btnBack = root.findViewById(R.id.btnBack);
    btnSecondary = root.findViewById(R.id.btnSecondary);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityGxtMallOrderResultBinding inflate(LayoutInflater inflater) {
    // The single-argument form passes a null parent and false, so the returned root has no parent
    // and gets no layout params from one.
    return inflate(inflater, null, false);
  }

  public static ActivityGxtMallOrderResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gxt_mall_order_result, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityGxtMallOrderResultBinding bind(View rootView) {
    return new ActivityGxtMallOrderResultBinding(rootView);
  }
}
