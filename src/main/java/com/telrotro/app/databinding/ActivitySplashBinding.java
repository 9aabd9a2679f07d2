/*
 * Binds the activity_splash layout, whose root is a FrameLayout. It holds a progress area with its
 * text, a version label, and a hang card with code, version and retry button. Unlike the other
 * screens it has no title-bar binding. The private constructor finds every view once by id, and is
 * reached through bind.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** 闪屏页 activity_splash.xml */
public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Typed FrameLayout, so getRoot returns a FrameLayout and bind fails if the layout root is
   * anything else.
   */
  private final FrameLayout rootView;
  public final Button btnSplashHangRetry;
  public final LinearLayout cardSplashHang;
  public final LinearLayout layoutSplashProgress;
  public final TextView tvSplashHangCode;
  public final TextView tvSplashHangVersion;
  public final TextView tvSplashProgress;
  public final TextView tvSplashVersion;

  /**
   * The ids are snake_case, and each field is the camelCase form of its id, for example
   * card_splash_hang maps to cardSplashHang. A field is null if its id is missing.
   */
  private ActivitySplashBinding(View root) {
    rootView = (FrameLayout) root;
    btnSplashHangRetry = root.findViewById(R.id.btn_splash_hang_retry);
    cardSplashHang = root.findViewById(R.id.card_splash_hang);
    layoutSplashProgress = root.findViewById(R.id.layout_splash_progress);
    tvSplashHangCode = root.findViewById(R.id.tv_splash_hang_code);
    tvSplashHangVersion = root.findViewById(R.id.tv_splash_hang_version);
    tvSplashProgress = root.findViewById(R.id.tv_splash_progress);
    tvSplashVersion = root.findViewById(R.id.tv_splash_version);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivitySplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent.
   */
  public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivitySplashBinding bind(View rootView) {
    return new ActivitySplashBinding(rootView);
  }
}
