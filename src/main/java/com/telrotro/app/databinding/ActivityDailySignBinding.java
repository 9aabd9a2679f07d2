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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_daily_sign by id; only bind builds an instance. */
public final class ActivityDailySignBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView dailySignScrollView;

  @NonNull
  public final TextView tvContinueDays;

  @NonNull
  public final TextView tvTotalDays;

  @NonNull
  public final TextView tvScoreBalance;

  @NonNull
  public final TextView tvBondBalance;

  @NonNull
  public final TextView tvSignNow;

  @NonNull
  public final LinearLayout layoutLevelCard;

  @NonNull
  public final ImageView ivLevelBadge;

  @NonNull
  public final TextView tvLevelRule;

  @NonNull
  public final ImageView ivCalendarPrev;

  @NonNull
  public final TextView tvCalendarMonth;

  @NonNull
  public final ImageView ivCalendarNext;

  @NonNull
  public final LinearLayout llSignTrack;

  @NonNull
  public final RecyclerView rvSignRecords;

  @NonNull
  public final TextView tvRecordEmpty;

  @NonNull
  public final TextView tvSignPageEmpty;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  private ActivityDailySignBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView dailySignScrollView, @NonNull TextView tvContinueDays, @NonNull TextView tvTotalDays, @NonNull TextView tvScoreBalance, @NonNull TextView tvBondBalance, @NonNull TextView tvSignNow, @NonNull LinearLayout layoutLevelCard, @NonNull ImageView ivLevelBadge, @NonNull TextView tvLevelRule, @NonNull ImageView ivCalendarPrev, @NonNull TextView tvCalendarMonth, @NonNull ImageView ivCalendarNext, @NonNull LinearLayout llSignTrack, @NonNull RecyclerView rvSignRecords, @NonNull TextView tvRecordEmpty, @NonNull TextView tvSignPageEmpty, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle) {
    this.rootView = rootView;
    this.dailySignScrollView = dailySignScrollView;
    this.tvContinueDays = tvContinueDays;
    this.tvTotalDays = tvTotalDays;
    this.tvScoreBalance = tvScoreBalance;
    this.tvBondBalance = tvBondBalance;
    this.tvSignNow = tvSignNow;
    this.layoutLevelCard = layoutLevelCard;
    this.ivLevelBadge = ivLevelBadge;
    this.tvLevelRule = tvLevelRule;
    this.ivCalendarPrev = ivCalendarPrev;
    this.tvCalendarMonth = tvCalendarMonth;
    this.ivCalendarNext = ivCalendarNext;
    this.llSignTrack = llSignTrack;
    this.rvSignRecords = rvSignRecords;
    this.tvRecordEmpty = tvRecordEmpty;
    this.tvSignPageEmpty = tvSignPageEmpty;
    this.immersiveTitle = immersiveTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDailySignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDailySignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_daily_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDailySignBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.dailySignScrollView;
      NestedScrollView dailySignScrollView = ViewBindings.findChildViewById(rootView, id);
      if (dailySignScrollView == null) {
        break missingId;
      }

      id = R.id.tvContinueDays;
      TextView tvContinueDays = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueDays == null) {
        break missingId;
      }

      id = R.id.tvTotalDays;
      TextView tvTotalDays = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDays == null) {
        break missingId;
      }

      id = R.id.tvScoreBalance;
      TextView tvScoreBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreBalance == null) {
        break missingId;
      }

      id = R.id.tvBondBalance;
      TextView tvBondBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBondBalance == null) {
        break missingId;
      }

      id = R.id.tvSignNow;
      TextView tvSignNow = ViewBindings.findChildViewById(rootView, id);
      if (tvSignNow == null) {
        break missingId;
      }

      id = R.id.layoutLevelCard;
      LinearLayout layoutLevelCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutLevelCard == null) {
        break missingId;
      }

      id = R.id.ivLevelBadge;
      ImageView ivLevelBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivLevelBadge == null) {
        break missingId;
      }

      id = R.id.tvLevelRule;
      TextView tvLevelRule = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelRule == null) {
        break missingId;
      }

      id = R.id.ivCalendarPrev;
      ImageView ivCalendarPrev = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarPrev == null) {
        break missingId;
      }

      id = R.id.tvCalendarMonth;
      TextView tvCalendarMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarMonth == null) {
        break missingId;
      }

      id = R.id.ivCalendarNext;
      ImageView ivCalendarNext = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarNext == null) {
        break missingId;
      }

      id = R.id.llSignTrack;
      LinearLayout llSignTrack = ViewBindings.findChildViewById(rootView, id);
      if (llSignTrack == null) {
        break missingId;
      }

      id = R.id.rvSignRecords;
      RecyclerView rvSignRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvSignRecords == null) {
        break missingId;
      }

      id = R.id.tvRecordEmpty;
      TextView tvRecordEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordEmpty == null) {
        break missingId;
      }

      id = R.id.tvSignPageEmpty;
      TextView tvSignPageEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSignPageEmpty == null) {
        break missingId;
      }

      id = R.id.immersiveTitle;
      View immersiveTitleView = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitleView == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitleView);

      return new ActivityDailySignBinding((FrameLayout) rootView, dailySignScrollView, tvContinueDays, tvTotalDays, tvScoreBalance, tvBondBalance, tvSignNow, layoutLevelCard, ivLevelBadge, tvLevelRule, ivCalendarPrev, tvCalendarMonth, ivCalendarNext, llSignTrack, rvSignRecords, tvRecordEmpty, tvSignPageEmpty, immersiveTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
