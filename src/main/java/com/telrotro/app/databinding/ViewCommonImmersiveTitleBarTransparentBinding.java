/*
 * Gives typed access to the views of view_common_immersive_title_bar_transparent: the left and
 * right icons, the title, cancel and other texts, the end action row and the background image.
 * Unlike the other bindings here, its root is a ConstraintLayout. Other code works on these
 * fields: applyImTabPageBackgroundIfEnabled may swap titleBarBg's image,
 * applyTitleBarBgHeightStatusBarPlusDp sizes it, and PolicyRecruitActivity tints the title and the
 * left icon.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

public final class ViewCommonImmersiveTitleBarTransparentBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final LinearLayout endTitleActions;
  public final ImageView ivTitleBarLeft;
  public final ImageView ivTitleBarRight;
  public final TextView submit2;
  public final ImageView titleBarBg;
  public final TextView tvHands;
  public final TextView tvTitleBarCancel;
  public final TextView tvTitleBarTitle;

  private ViewCommonImmersiveTitleBarTransparentBinding(View root) {
    // The cast fails unless the layout root is a ConstraintLayout. The eight lookups then run
    // once, and an id absent from the tree gives a null field.
    rootView = (ConstraintLayout) root;
    endTitleActions = root.findViewById(R.id.endTitleActions);
    ivTitleBarLeft = root.findViewById(R.id.ivTitleBarLeft);
    ivTitleBarRight = root.findViewById(R.id.ivTitleBarRight);
    submit2 = root.findViewById(R.id.submit2);
    titleBarBg = root.findViewById(R.id.titleBarBg);
    tvHands = root.findViewById(R.id.tvHands);
    tvTitleBarCancel = root.findViewById(R.id.tvTitleBarCancel);
    tvTitleBarTitle = root.findViewById(R.id.tvTitleBarTitle);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewCommonImmersiveTitleBarTransparentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewCommonImmersiveTitleBarTransparentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_common_immersive_title_bar_transparent, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ViewCommonImmersiveTitleBarTransparentBinding bind(View rootView) {
    return new ViewCommonImmersiveTitleBarTransparentBinding(rootView);
  }
}
