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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of fragment_policy by id; only bind builds an instance. */
public final class FragmentPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding mainTabTitleBar;

  @NonNull
  public final LinearLayout llPolicyFeatured;

  @NonNull
  public final ImageView ivFeaturedCover;

  @NonNull
  public final FrameLayout videoFeatured;

  @NonNull
  public final ImageView ivFeaturedPlay;

  @NonNull
  public final TextView tvFeaturedTitle;

  @NonNull
  public final TextView tvFeaturedDesc;

  @NonNull
  public final LinearLayout llPolicyCategories;

  @NonNull
  public final TextView btnPolicyRecruit;

  @NonNull
  public final TextView btnPolicyFeedback;

  @NonNull
  public final NestedScrollView scrollPolicy;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final PageRefreshLayout pagePolicyArticles;

  @NonNull
  public final RecyclerView rvPolicyArticles;

  @NonNull
  public final TextView tvEmpty;

  private FragmentPolicyBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding mainTabTitleBar, @NonNull LinearLayout llPolicyFeatured, @NonNull ImageView ivFeaturedCover, @NonNull FrameLayout videoFeatured, @NonNull ImageView ivFeaturedPlay, @NonNull TextView tvFeaturedTitle, @NonNull TextView tvFeaturedDesc, @NonNull LinearLayout llPolicyCategories, @NonNull TextView btnPolicyRecruit, @NonNull TextView btnPolicyFeedback, @NonNull NestedScrollView scrollPolicy, @NonNull ImageView ivCover, @NonNull TextView tvContent, @NonNull PageRefreshLayout pagePolicyArticles, @NonNull RecyclerView rvPolicyArticles, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.mainTabTitleBar = mainTabTitleBar;
    this.llPolicyFeatured = llPolicyFeatured;
    this.ivFeaturedCover = ivFeaturedCover;
    this.videoFeatured = videoFeatured;
    this.ivFeaturedPlay = ivFeaturedPlay;
    this.tvFeaturedTitle = tvFeaturedTitle;
    this.tvFeaturedDesc = tvFeaturedDesc;
    this.llPolicyCategories = llPolicyCategories;
    this.btnPolicyRecruit = btnPolicyRecruit;
    this.btnPolicyFeedback = btnPolicyFeedback;
    this.scrollPolicy = scrollPolicy;
    this.ivCover = ivCover;
    this.tvContent = tvContent;
    this.pagePolicyArticles = pagePolicyArticles;
    this.rvPolicyArticles = rvPolicyArticles;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPolicyBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.mainTabTitleBar;
      View mainTabTitleBarView = ViewBindings.findChildViewById(rootView, id);
      if (mainTabTitleBarView == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding mainTabTitleBar = ViewCommonImmersiveTitleBarTransparentBinding.bind(mainTabTitleBarView);

      id = R.id.llPolicyFeatured;
      LinearLayout llPolicyFeatured = ViewBindings.findChildViewById(rootView, id);
      if (llPolicyFeatured == null) {
        break missingId;
      }

      id = R.id.ivFeaturedCover;
      ImageView ivFeaturedCover = ViewBindings.findChildViewById(rootView, id);
      if (ivFeaturedCover == null) {
        break missingId;
      }

      id = R.id.videoFeatured;
      FrameLayout videoFeatured = ViewBindings.findChildViewById(rootView, id);
      if (videoFeatured == null) {
        break missingId;
      }

      id = R.id.ivFeaturedPlay;
      ImageView ivFeaturedPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivFeaturedPlay == null) {
        break missingId;
      }

      id = R.id.tvFeaturedTitle;
      TextView tvFeaturedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedTitle == null) {
        break missingId;
      }

      id = R.id.tvFeaturedDesc;
      TextView tvFeaturedDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFeaturedDesc == null) {
        break missingId;
      }

      id = R.id.llPolicyCategories;
      LinearLayout llPolicyCategories = ViewBindings.findChildViewById(rootView, id);
      if (llPolicyCategories == null) {
        break missingId;
      }

      id = R.id.btnPolicyRecruit;
      TextView btnPolicyRecruit = ViewBindings.findChildViewById(rootView, id);
      if (btnPolicyRecruit == null) {
        break missingId;
      }

      id = R.id.btnPolicyFeedback;
      TextView btnPolicyFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnPolicyFeedback == null) {
        break missingId;
      }

      id = R.id.scrollPolicy;
      NestedScrollView scrollPolicy = ViewBindings.findChildViewById(rootView, id);
      if (scrollPolicy == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.pagePolicyArticles;
      PageRefreshLayout pagePolicyArticles = ViewBindings.findChildViewById(rootView, id);
      if (pagePolicyArticles == null) {
        break missingId;
      }

      id = R.id.rvPolicyArticles;
      RecyclerView rvPolicyArticles = ViewBindings.findChildViewById(rootView, id);
      if (rvPolicyArticles == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new FragmentPolicyBinding((LinearLayout) rootView, mainTabTitleBar, llPolicyFeatured, ivFeaturedCover, videoFeatured, ivFeaturedPlay, tvFeaturedTitle, tvFeaturedDesc, llPolicyCategories, btnPolicyRecruit, btnPolicyFeedback, scrollPolicy, ivCover, tvContent, pagePolicyArticles, rvPolicyArticles, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
