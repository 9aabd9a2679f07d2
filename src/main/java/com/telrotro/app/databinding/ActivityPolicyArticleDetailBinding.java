/*
 * Binds activity_policy_article_detail: title, date, a cover area with its image and play icon, a
 * video player container with a preview overlay, and the article body text. The views are found
 * once by id when bind runs the private constructor. The two inflate overloads only differ in how
 * the root relates to a parent.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** Holds the views of activity_policy_article_detail by id; only bind builds an instance. */
public final class ActivityPolicyArticleDetailBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final TextView tvTitle;
  public final TextView tvDate;
  public final FrameLayout flCover;
  public final ImageView ivCover;
  public final FrameLayout videoPlayerContainer;
  /**
   * Declared as plain View, so whatever view carries this id is accepted without a narrowing cast.
   */
  public final View videoPreviewOverlay;
  public final ImageView ivCoverPlay;
  public final TextView tvContent;

  /**
   * All assignments are independent lookups on the same root, so their order has no effect. The
   * root cast requires the layout's top element to be a LinearLayout.
   */
  private ActivityPolicyArticleDetailBinding(View root) {
    rootView = (LinearLayout) root;
    // Nested binding for the shared title bar, created from the child whose id is immersiveTitle.
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    tvTitle = root.findViewById(R.id.tvTitle);
    tvDate = root.findViewById(R.id.tvDate);
    flCover = root.findViewById(R.id.flCover);
    ivCover = root.findViewById(R.id.ivCover);
    videoPlayerContainer = root.findViewById(R.id.videoPlayerContainer);
    videoPreviewOverlay = root.findViewById(R.id.videoPreviewOverlay);
    ivCoverPlay = root.findViewById(R.id.ivCoverPlay);
    tvContent = root.findViewById(R.id.tvContent);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityPolicyArticleDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the binding is complete before the root joins the parent. The
   * root is added to the parent only when asked, and then the parent must not be null.
   */
  public static ActivityPolicyArticleDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_policy_article_detail, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityPolicyArticleDetailBinding bind(View rootView) {
    return new ActivityPolicyArticleDetailBinding(rootView);
  }
}
