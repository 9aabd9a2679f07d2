/*
 * Gives typed access to the seven children of an item_policy_article view: the title and summary,
 * a cover frame with its image and play icon, the date, and the detail text. The inflate overloads
 * build the tree and end in bind, so the lookups run against the tree just inflated; bind on its
 * own wraps a tree from elsewhere.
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

/** Holds the views of item_policy_article by id; only bind builds an instance. */
public final class ItemPolicyArticleBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView tvTitle;
  public final TextView tvPolicyArticleSummary;
  public final FrameLayout flCover;
  public final ImageView ivCover;
  public final ImageView ivCoverPlay;
  public final TextView tvDate;
  public final TextView btnDetail;

  private ItemPolicyArticleBinding(View root) {
    // The lookups run once, here. An id that is absent from the tree leaves its field null instead
    // of failing, because findViewById returns null.
    rootView = (LinearLayout) root;
    tvTitle = root.findViewById(R.id.tvTitle);
    tvPolicyArticleSummary = root.findViewById(R.id.tvPolicyArticleSummary);
    flCover = root.findViewById(R.id.flCover);
    ivCover = root.findViewById(R.id.ivCover);
    ivCoverPlay = root.findViewById(R.id.ivCoverPlay);
    tvDate = root.findViewById(R.id.tvDate);
    btnDetail = root.findViewById(R.id.btnDetail);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemPolicyArticleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemPolicyArticleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_policy_article, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ItemPolicyArticleBinding bind(View rootView) {
    return new ItemPolicyArticleBinding(rootView);
  }
}
