/*
 * Holds typed references to the views of the activity_gxt_wallet layout so callers can reach them
 * without repeated lookups. Control runs from either inflate overload into bind, which finds each
 * required view beneath the root in a fixed order and passes them all to the private constructor.
 * The included title bar is wrapped in its own ViewCommonImmersiveTitleBarTransparentBinding
 * rather than kept as a plain View. Every field is final, so one instance describes one inflated
 * tree; another tree needs another inflate or bind call.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

public final class ActivityGxtWalletBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which the ViewBinding interface requires; it is the
   * same object passed to bind, after the cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCardWithdraw;

  @NonNull
  public final TextView btnRecharge;

  @NonNull
  public final TextView btnWithdraw;

  @NonNull
  public final ConstraintLayout cardCashWallet;

  @NonNull
  public final LinearLayout cardPensionWallet;

  /**
   * A nested binding for the included title bar rather than a View, so its inner views are reached
   * through that binding's own fields.
   */
  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final RecyclerView rvRecord;

  @NonNull
  public final TextView tvAllDetail;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvCashTitle;

  @NonNull
  public final TextView tvDetailTitle;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvPensionBalance;

  @NonNull
  public final View viewTopGradient;

  /**
   * Private, so instances come only from bind, which calls this only after every lookup has
   * returned a non-null view.
   */
  private ActivityGxtWalletBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCardWithdraw, @NonNull TextView btnRecharge,
      @NonNull TextView btnWithdraw, @NonNull ConstraintLayout cardCashWallet,
      @NonNull LinearLayout cardPensionWallet,
      @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle,
      @NonNull RecyclerView rvRecord, @NonNull TextView tvAllDetail, @NonNull TextView tvBalance,
      @NonNull TextView tvCashTitle, @NonNull TextView tvDetailTitle, @NonNull TextView tvEmpty,
      @NonNull TextView tvPensionBalance, @NonNull View viewTopGradient) {
    this.rootView = rootView;
    this.btnCardWithdraw = btnCardWithdraw;
    this.btnRecharge = btnRecharge;
    this.btnWithdraw = btnWithdraw;
    this.cardCashWallet = cardCashWallet;
    this.cardPensionWallet = cardPensionWallet;
    this.immersiveTitle = immersiveTitle;
    this.rvRecord = rvRecord;
    this.tvAllDetail = tvAllDetail;
    this.tvBalance = tvBalance;
    this.tvCashTitle = tvCashTitle;
    this.tvDetailTitle = tvDetailTitle;
    this.tvEmpty = tvEmpty;
    this.tvPensionBalance = tvPensionBalance;
    this.viewTopGradient = viewTopGradient;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot to a parent itself.
   */
  @NonNull
  public static ActivityGxtWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGxtWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand keeps root as the layout's own root;
    // inflating with true would return parent instead, and bind would then search under the wrong
    // view.
    View root = inflater.inflate(R.layout.activity_gxt_wallet, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view that already holds this layout but was inflated elsewhere. Each lookup is
   * typed by its local variable, so a view with the right id but another class throws
   * ClassCastException at that assignment.
   */
  @NonNull
  public static ActivityGxtWalletBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnCardWithdraw;
      TextView btnCardWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnCardWithdraw == null) {
        break missingId;
      }

      id = R.id.btnRecharge;
      TextView btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      TextView btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.cardCashWallet;
      ConstraintLayout cardCashWallet = ViewBindings.findChildViewById(rootView, id);
      if (cardCashWallet == null) {
        break missingId;
      }

      id = R.id.cardPensionWallet;
      LinearLayout cardPensionWallet = ViewBindings.findChildViewById(rootView, id);
      if (cardPensionWallet == null) {
        break missingId;
      }

      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      // The title bar is wrapped only after its null check, so the nested bind never receives
      // null.
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.rvRecord;
      RecyclerView rvRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvRecord == null) {
        break missingId;
      }

      id = R.id.tvAllDetail;
      TextView tvAllDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvAllDetail == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvCashTitle;
      TextView tvCashTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCashTitle == null) {
        break missingId;
      }

      id = R.id.tvDetailTitle;
      TextView tvDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTitle == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvPensionBalance;
      TextView tvPensionBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvPensionBalance == null) {
        break missingId;
      }

      id = R.id.viewTopGradient;
      View viewTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (viewTopGradient == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException here, after a missing-view check has already passed.
      return new ActivityGxtWalletBinding((ConstraintLayout) rootView, btnCardWithdraw,
          btnRecharge, btnWithdraw, cardCashWallet, cardPensionWallet, binding_immersiveTitle,
          rvRecord, tvAllDetail, tvBalance, tvCashTitle, tvDetailTitle, tvEmpty, tvPensionBalance,
          viewTopGradient);
    }
    // Example: if tvBalance is the first view not found, id still holds R.id.tvBalance, the views
    // after it are never looked up, and the message ends with its full resource name in the form
    // package:id/tvBalance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
