/*
 * Looks up the views of the activity_team layout once and keeps them in final fields, so callers
 * read them without searching the tree again. Both inflate overloads build the view tree and hand
 * it to bind, and bind runs the private constructor, so every instance is created there. The
 * constructor expects a LinearLayout root and fills each field by id, with the title bar wrapped
 * in its own binding.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_team by id; only bind builds an instance. */
public final class ActivityTeamBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView btnLoadMore;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final RecyclerView rvTeamMembers;
  public final TextView tvEmpty;
  public final TextView tvTabLevelOne;
  public final TextView tvTabLevelThree;
  public final TextView tvTabLevelTwo;
  public final TextView tvTeamCount;

  private ActivityTeamBinding(View root) {
    // The cast throws ClassCastException if bind is given a root that is not a LinearLayout.
    rootView = (LinearLayout) root;
    btnLoadMore = root.findViewById(R.id.btnLoadMore);
    // The title bar view is looked up by id and passed to its own binding's bind, so its child
    // views are reached through immersiveTitle rather than through fields of this class.
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    rvTeamMembers = root.findViewById(R.id.rvTeamMembers);
    tvEmpty = root.findViewById(R.id.tvEmpty);
    tvTabLevelOne = root.findViewById(R.id.tvTabLevelOne);
    tvTabLevelThree = root.findViewById(R.id.tvTabLevelThree);
    tvTabLevelTwo = root.findViewById(R.id.tvTabLevelTwo);
    tvTeamCount = root.findViewById(R.id.tvTeamCount);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityTeamBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTeamBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_team, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityTeamBinding bind(View rootView) {
    return new ActivityTeamBinding(rootView);
  }
}
