/*
 * Binds the fragment_policy layout: a title bar, featured cover, video container, play icon and
 * title and description texts, a category container, two action texts, a NestedScrollView, a cover
 * image and content text, and a PageRefreshLayout from com.drake.brv together with a RecyclerView
 * and an empty-state text. Both inflate overloads build the tree and forward it to bind, and the
 * private constructor fills all sixteen view fields by id in a single pass. The fields are final,
 * so a new inflation needs a new binding.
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
import com.drake.brv.PageRefreshLayout;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of fragment_policy by id; only bind builds an instance. */
public final class FragmentPolicyBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding mainTabTitleBar;
  public final LinearLayout llPolicyFeatured;
  public final ImageView ivFeaturedCover;
  /**
   * videoFeatured is held only as a FrameLayout, so the binding exposes a container and no player
   * type.
   */
  public final FrameLayout videoFeatured;
  public final ImageView ivFeaturedPlay;
  public final TextView tvFeaturedTitle;
  public final TextView tvFeaturedDesc;
  public final LinearLayout llPolicyCategories;
  public final TextView btnPolicyRecruit;
  public final TextView btnPolicyFeedback;
  public final NestedScrollView scrollPolicy;
  public final ImageView ivCover;
  public final TextView tvContent;
  /**
   * The PageRefreshLayout and the RecyclerView are separate fields found by their own ids, so
   * either is reachable without walking from one to the other.
   */
  public final PageRefreshLayout pagePolicyArticles;
  public final RecyclerView rvPolicyArticles;
  public final TextView tvEmpty;

  private FragmentPolicyBinding(View root) {
    rootView = (LinearLayout) root;
    mainTabTitleBar = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.mainTabTitleBar));
    llPolicyFeatured = root.findViewById(R.id.llPolicyFeatured);
    ivFeaturedCover = root.findViewById(R.id.ivFeaturedCover);
    videoFeatured = root.findViewById(R.id.videoFeatured);
    ivFeaturedPlay = root.findViewById(R.id.ivFeaturedPlay);
    tvFeaturedTitle = root.findViewById(R.id.tvFeaturedTitle);
    tvFeaturedDesc = root.findViewById(R.id.tvFeaturedDesc);
    llPolicyCategories = root.findViewById(R.id.llPolicyCategories);
    btnPolicyRecruit = root.findViewById(R.id.btnPolicyRecruit);
    btnPolicyFeedback = root.findViewById(R.id.btnPolicyFeedback);
    scrollPolicy = root.findViewById(R.id.scrollPolicy);
    ivCover = root.findViewById(R.id.ivCover);
    tvContent = root.findViewById(R.id.tvContent);
    pagePolicyArticles = root.findViewById(R.id.pagePolicyArticles);
    rvPolicyArticles = root.findViewById(R.id.rvPolicyArticles);
    // A missing id anywhere leaves only that one field null, and the constructor continues with
    // the remaining lookups.
    tvEmpty = root.findViewById(R.id.tvEmpty);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentPolicyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentPolicyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_policy, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentPolicyBinding bind(View rootView) {
    return new FragmentPolicyBinding(rootView);
  }
}
