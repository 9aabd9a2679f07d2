package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrotro.app.R;

/** 闪屏页 activity_splash.xml */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnSplashHangRetry;

  @NonNull
  public final LinearLayout cardSplashHang;

  @NonNull
  public final LinearLayout layoutSplashProgress;

  @NonNull
  public final TextView tvSplashHangCode;

  @NonNull
  public final TextView tvSplashHangVersion;

  @NonNull
  public final TextView tvSplashProgress;

  @NonNull
  public final TextView tvSplashVersion;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull Button btnSplashHangRetry, @NonNull LinearLayout cardSplashHang, @NonNull LinearLayout layoutSplashProgress, @NonNull TextView tvSplashHangCode, @NonNull TextView tvSplashHangVersion, @NonNull TextView tvSplashProgress, @NonNull TextView tvSplashVersion) {
    this.rootView = rootView;
    this.btnSplashHangRetry = btnSplashHangRetry;
    this.cardSplashHang = cardSplashHang;
    this.layoutSplashProgress = layoutSplashProgress;
    this.tvSplashHangCode = tvSplashHangCode;
    this.tvSplashHangVersion = tvSplashHangVersion;
    this.tvSplashProgress = tvSplashProgress;
    this.tvSplashVersion = tvSplashVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_splash_hang_retry;
      Button btnSplashHangRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnSplashHangRetry == null) {
        break missingId;
      }

      id = R.id.card_splash_hang;
      LinearLayout cardSplashHang = ViewBindings.findChildViewById(rootView, id);
      if (cardSplashHang == null) {
        break missingId;
      }

      id = R.id.layout_splash_progress;
      LinearLayout layoutSplashProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplashProgress == null) {
        break missingId;
      }

      id = R.id.tv_splash_hang_code;
      TextView tvSplashHangCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashHangCode == null) {
        break missingId;
      }

      id = R.id.tv_splash_hang_version;
      TextView tvSplashHangVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashHangVersion == null) {
        break missingId;
      }

      id = R.id.tv_splash_progress;
      TextView tvSplashProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashProgress == null) {
        break missingId;
      }

      id = R.id.tv_splash_version;
      TextView tvSplashVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashVersion == null) {
        break missingId;
      }

      return new ActivitySplashBinding((FrameLayout) rootView, btnSplashHangRetry, cardSplashHang, layoutSplashProgress, tvSplashHangCode, tvSplashHangVersion, tvSplashProgress, tvSplashVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
