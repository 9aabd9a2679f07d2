/*
 * Holds the views of activity_lucky_wheel_records: a nested title bar, three tab labels named
 * tabAll, tabInProgress and tabDone, a PageRefreshLayout and the rvRecords list. inflate builds
 * the tree without attaching it, adds it to a parent only when asked, and calls bind. The
 * constructor then resolves each id once.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.drake.brv.PageRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_lucky_wheel_records by id; only bind builds an instance. */
public final class ActivityLuckyWheelRecordsBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final TextView tabAll;
  public final TextView tabInProgress;
  public final TextView tabDone;
  public final PageRefreshLayout page;
  public final RecyclerView rvRecords;

  private ActivityLuckyWheelRecordsBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    // The three tabs are separate fields with no grouping in this binding, and the binding keeps
    // no selection state, so any such state among them lives with the caller.
    tabAll = root.findViewById(R.id.tabAll);
    tabInProgress = root.findViewById(R.id.tabInProgress);
    tabDone = root.findViewById(R.id.tabDone);
    page = root.findViewById(R.id.page);
    rvRecords = root.findViewById(R.id.rvRecords);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLuckyWheelRecordsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLuckyWheelRecordsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lucky_wheel_records, parent, false);
    // addView runs only after inflation has finished, so the tree is complete when it joins the
    // parent.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityLuckyWheelRecordsBinding bind(View rootView) {
    return new ActivityLuckyWheelRecordsBinding(rootView);
  }
}
