package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.drake.brv.PageRefreshLayout;
import com.telrotro.app.R;

/** View binding of activity_meeting_history.xml. */
public final class ActivityMeetingHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final PageRefreshLayout page;

  @NonNull
  public final RecyclerView rvHistory;

  private ActivityMeetingHistoryBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull PageRefreshLayout page, @NonNull RecyclerView rvHistory) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.page = page;
    this.rvHistory = rvHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meeting_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitleView = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitleView == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitleView);

      id = R.id.page;
      PageRefreshLayout page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      return new ActivityMeetingHistoryBinding((LinearLayout) rootView, immersiveTitle, page, rvHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
