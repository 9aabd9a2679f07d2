/*
 * Gives typed access to the views of activity_convers_detail: a nested title bar binding, an
 * image, a name label and an action label. The one-argument inflate passes no parent. The
 * three-argument inflate builds the tree without attaching it, adds the root itself only when
 * asked, and then calls bind.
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

/** Binding for res/layout/activity_convers_detail.xml. */
public final class ActivityConversDetailBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final ImageView ivFace;
  public final TextView tvName;
  public final TextView btnAction;

  private ActivityConversDetailBinding(View root) {
    // The layout's top element must be a LinearLayout; bind on a root of any other type fails at
    // this cast.
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    // findViewById returns null when the id is absent from the tree, so a field can be null if
    // bind is given a view from another layout.
    ivFace = root.findViewById(R.id.ivFace);
    tvName = root.findViewById(R.id.tvName);
    btnAction = root.findViewById(R.id.btnAction);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityConversDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityConversDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_convers_detail, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityConversDetailBinding bind(View root) {
    return new ActivityConversDetailBinding(root);
  }
}
