package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

/** Holds the views of activity_policy_article_detail by id; only bind builds an instance. */
public final class ActivityPolicyArticleDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final FrameLayout flCover;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final FrameLayout videoPlayerContainer;

  @NonNull
  public final View videoPreviewOverlay;

  @NonNull
  public final ImageView ivCoverPlay;

  @NonNull
  public final TextView tvContent;

  private ActivityPolicyArticleDetailBinding(@NonNull LinearLayout rootView, @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle, @NonNull TextView tvTitle, @NonNull TextView tvDate, @NonNull FrameLayout flCover, @NonNull ImageView ivCover, @NonNull FrameLayout videoPlayerContainer, @NonNull View videoPreviewOverlay, @NonNull ImageView ivCoverPlay, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.immersiveTitle = immersiveTitle;
    this.tvTitle = tvTitle;
    this.tvDate = tvDate;
    this.flCover = flCover;
    this.ivCover = ivCover;
    this.videoPlayerContainer = videoPlayerContainer;
    this.videoPreviewOverlay = videoPreviewOverlay;
    this.ivCoverPlay = ivCoverPlay;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPolicyArticleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPolicyArticleDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_policy_article_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPolicyArticleDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.immersiveTitle;
      View immersiveTitleView = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitleView == null) {
        break missingId;
      }
      ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitleView);

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.flCover;
      FrameLayout flCover = ViewBindings.findChildViewById(rootView, id);
      if (flCover == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.videoPlayerContainer;
      FrameLayout videoPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerContainer == null) {
        break missingId;
      }

      id = R.id.videoPreviewOverlay;
      View videoPreviewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewOverlay == null) {
        break missingId;
      }

      id = R.id.ivCoverPlay;
      ImageView ivCoverPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverPlay == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ActivityPolicyArticleDetailBinding((LinearLayout) rootView, immersiveTitle, tvTitle, tvDate, flCover, ivCover, videoPlayerContainer, videoPreviewOverlay, ivCoverPlay, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
