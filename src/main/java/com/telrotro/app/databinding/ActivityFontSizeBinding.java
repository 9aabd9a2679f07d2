/*
 * Binds activity_font_size: a nested title bar, two option rows each wrapped in its own
 * ItemFontSizeOptionBinding, a hint label and two preview labels. The constructor resolves each id
 * once under the root and hands the row views and the title view to their nested bind methods.
 * Callers therefore reach a row's inner views through rowLarge or rowNormal.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_font_size by id; only bind builds an instance. */
public final class ActivityFontSizeBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final ItemFontSizeOptionBinding rowLarge;
  public final ItemFontSizeOptionBinding rowNormal;
  public final TextView tvFontHint;
  public final TextView tvPreviewBubble;
  public final TextView tvPreviewSetting;

  private ActivityFontSizeBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    // Two separate ItemFontSizeOptionBinding instances are built from different ids, so the two
    // rows are addressed apart even though they share one binding type.
    rowLarge = ItemFontSizeOptionBinding.bind(root.findViewById(R.id.rowLarge));
    rowNormal = ItemFontSizeOptionBinding.bind(root.findViewById(R.id.rowNormal));
    tvFontHint = root.findViewById(R.id.tvFontHint);
    tvPreviewBubble = root.findViewById(R.id.tvPreviewBubble);
    tvPreviewSetting = root.findViewById(R.id.tvPreviewSetting);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityFontSizeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityFontSizeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_font_size, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityFontSizeBinding bind(View rootView) {
    return new ActivityFontSizeBinding(rootView);
  }
}
