package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_team by id; only bind builds an instance. */
public final class ActivityTeamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLoadMore;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final RecyclerView rvTeamMembers;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTabLevelOne;

  @NonNull
  public final TextView tvTabLevelThree;

  @NonNull
  public final TextView tvTabLevelTwo;

  @NonNull
  public final TextView tvTeamCount;

  private ActivityTeamBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLoadMore, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull RecyclerView rvTeamMembers, @NonNull TextView tvEmpty, @NonNull TextView tvTabLevelOne, @NonNull TextView tvTabLevelThree, @NonNull TextView tvTabLevelTwo, @NonNull TextView tvTeamCount) {
    this.rootView = rootView;
    this.btnLoadMore = btnLoadMore;
    this.immersiveTitle = immersiveTitle;
    this.rvTeamMembers = rvTeamMembers;
    this.tvEmpty = tvEmpty;
    this.tvTabLevelOne = tvTabLevelOne;
    this.tvTabLevelThree = tvTabLevelThree;
    this.tvTabLevelTwo = tvTabLevelTwo;
    this.tvTeamCount = tvTeamCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_team, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeamBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnLoadMore;
      TextView btnLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadMore == null) {
        break missingId;
      }

      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.rvTeamMembers;
      RecyclerView rvTeamMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvTeamMembers == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTabLevelOne;
      TextView tvTabLevelOne = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLevelOne == null) {
        break missingId;
      }

      id = R.id.tvTabLevelThree;
      TextView tvTabLevelThree = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLevelThree == null) {
        break missingId;
      }

      id = R.id.tvTabLevelTwo;
      TextView tvTabLevelTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLevelTwo == null) {
        break missingId;
      }

      id = R.id.tvTeamCount;
      TextView tvTeamCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamCount == null) {
        break missingId;
      }

      return new ActivityTeamBinding((LinearLayout) rootView, btnLoadMore, binding_immersiveTitle, rvTeamMembers, tvEmpty, tvTabLevelOne, tvTabLevelThree, tvTabLevelTwo, tvTeamCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
