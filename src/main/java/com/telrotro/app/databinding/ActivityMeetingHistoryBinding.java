/*
 * Wraps activity_meeting_history: a nested title bar binding, a PageRefreshLayout named page and
 * the rvHistory list. Callers enter through inflate or bind, and both end in the private
 * constructor, which casts the root to LinearLayout and performs the three lookups once.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.drake.brv.PageRefreshLayout;
import com.telrotro.app.R;

/** View binding of activity_meeting_history.xml. */
public final class ActivityMeetingHistoryBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final PageRefreshLayout page;
  public final RecyclerView rvHistory;

  private ActivityMeetingHistoryBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    // page and rvHistory are separate fields, and this binding sets up no link between the refresh
    // layout and the list.
    page = root.findViewById(R.id.page);
    rvHistory = root.findViewById(R.id.rvHistory);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMeetingHistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMeetingHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meeting_history, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Each call creates a new holder, so binding one root twice gives two objects that point at the
   * same views.
   */
  public static ActivityMeetingHistoryBinding bind(View rootView) {
    return new ActivityMeetingHistoryBinding(rootView);
  }
}
