/*
 * Exposes the views of activity_daily_sign, whose root is a FrameLayout rather than a
 * LinearLayout. It holds a scroll view, day-count and balance labels, a sign action, a level card,
 * calendar month controls with previous and next images, a track row, a record list with its own
 * empty label, a page-wide empty label and a nested title bar binding. inflate creates the tree
 * and bind wraps it. The constructor resolves every id once, so the fields keep the views found at
 * that moment even if the tree changes later.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_daily_sign by id; only bind builds an instance. */
public final class ActivityDailySignBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so getRoot returns it without a cast; the constructor throws
   * ClassCastException if the layout's root is of any other type.
   */
  private final FrameLayout rootView;
  public final NestedScrollView dailySignScrollView;
  public final TextView tvContinueDays;
  public final TextView tvTotalDays;
  public final TextView tvScoreBalance;
  public final TextView tvBondBalance;
  public final TextView tvSignNow;
  public final LinearLayout layoutLevelCard;
  public final ImageView ivLevelBadge;
  public final TextView tvLevelRule;
  public final ImageView ivCalendarPrev;
  public final TextView tvCalendarMonth;
  public final ImageView ivCalendarNext;
  public final LinearLayout llSignTrack;
  public final RecyclerView rvSignRecords;
  public final TextView tvRecordEmpty;
  public final TextView tvSignPageEmpty;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  private ActivityDailySignBinding(View root) {
    rootView = (FrameLayout) root;
    dailySignScrollView = root.findViewById(R.id.dailySignScrollView);
    tvContinueDays = root.findViewById(R.id.tvContinueDays);
    tvTotalDays = root.findViewById(R.id.tvTotalDays);
    tvScoreBalance = root.findViewById(R.id.tvScoreBalance);
    tvBondBalance = root.findViewById(R.id.tvBondBalance);
    tvSignNow = root.findViewById(R.id.tvSignNow);
    layoutLevelCard = root.findViewById(R.id.layoutLevelCard);
    ivLevelBadge = root.findViewById(R.id.ivLevelBadge);
    tvLevelRule = root.findViewById(R.id.tvLevelRule);
    ivCalendarPrev = root.findViewById(R.id.ivCalendarPrev);
    tvCalendarMonth = root.findViewById(R.id.tvCalendarMonth);
    ivCalendarNext = root.findViewById(R.id.ivCalendarNext);
    llSignTrack = root.findViewById(R.id.llSignTrack);
    rvSignRecords = root.findViewById(R.id.rvSignRecords);
    tvRecordEmpty = root.findViewById(R.id.tvRecordEmpty);
    tvSignPageEmpty = root.findViewById(R.id.tvSignPageEmpty);
    // The title bar is looked up last, but every lookup starts from the same root, so this order
    // does not change which views are found.
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityDailySignBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDailySignBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_daily_sign, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * bind also accepts a view inflated elsewhere, as long as its root is a FrameLayout that holds
   * these ids.
   */
  public static ActivityDailySignBinding bind(View rootView) {
    return new ActivityDailySignBinding(rootView);
  }
}
