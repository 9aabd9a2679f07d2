/*
 * Holds typed references to the views of the activity_lucky_wheel layout, looked up once when the
 * binding is built. Either inflate overload builds the tree and passes its root to bind, which
 * checks each required id beneath that root in a fixed order and then calls the private
 * constructor. Nine of the required views are wrapped in nested bindings: the title bar in a
 * ViewCommonImmersiveTitleBarTransparentBinding and eight slots, prizeSlot0 to prizeSlot7, in
 * ItemLuckyWheelPrizeBinding instances. Every field is final, so an instance stays tied to one
 * inflated tree.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

public final class ActivityLuckyWheelBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the view handed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnCenterSpin;

  @NonNull
  public final FrameLayout btnSpin;

  @NonNull
  public final TextView btnViewAllRecords;

  @NonNull
  public final GridLayout gridPrizes;

  /**
   * A nested binding built from the view under R.id.immersiveTitle, not the view itself.
   */
  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final LinearLayout llBroadcast;

  /**
   * The first of eight slot bindings; they are separate fields with no array or list grouping them
   * here, so code that picks a slot by number has to map the index to a field itself.
   */
  @NonNull
  public final ItemLuckyWheelPrizeBinding prizeSlot0;

  @NonNull
  public final ItemLuckyWheelPrizeBinding prizeSlot1;

  @NonNull
  public final ItemLuckyWheelPrizeBinding prizeSlot2;

  @NonNull
  public final ItemLuckyWheelPrizeBinding prizeSlot3;

  @NonNull
  public final ItemLuckyWheelPrizeBinding prizeSlot4;

  @NonNull
  public final ItemLuckyWheelPrizeBinding prizeSlot5;

  @NonNull
  public final ItemLuckyWheelPrizeBinding prizeSlot6;

  @NonNull
  public final ItemLuckyWheelPrizeBinding prizeSlot7;

  @NonNull
  public final RecyclerView rvPreviewRecords;

  @NonNull
  public final TextView tvBroadcast;

  @NonNull
  public final TextView tvChanceCount;

  @NonNull
  public final TextView tvPreviewEmpty;

  @NonNull
  public final TextView tvScoreBalance;

  @NonNull
  public final TextView tvScoreDetail;

  /**
   * Private, so only bind creates instances, and only after all twenty lookups have returned
   * non-null views.
   */
  private ActivityLuckyWheelBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCenterSpin, @NonNull FrameLayout btnSpin,
      @NonNull TextView btnViewAllRecords, @NonNull GridLayout gridPrizes,
      @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle,
      @NonNull LinearLayout llBroadcast, @NonNull ItemLuckyWheelPrizeBinding prizeSlot0,
      @NonNull ItemLuckyWheelPrizeBinding prizeSlot1, @NonNull ItemLuckyWheelPrizeBinding prizeSlot2,
      @NonNull ItemLuckyWheelPrizeBinding prizeSlot3, @NonNull ItemLuckyWheelPrizeBinding prizeSlot4,
      @NonNull ItemLuckyWheelPrizeBinding prizeSlot5, @NonNull ItemLuckyWheelPrizeBinding prizeSlot6,
      @NonNull ItemLuckyWheelPrizeBinding prizeSlot7, @NonNull RecyclerView rvPreviewRecords,
      @NonNull TextView tvBroadcast, @NonNull TextView tvChanceCount,
      @NonNull TextView tvPreviewEmpty, @NonNull TextView tvScoreBalance,
      @NonNull TextView tvScoreDetail) {
    this.rootView = rootView;
    this.btnCenterSpin = btnCenterSpin;
    this.btnSpin = btnSpin;
    this.btnViewAllRecords = btnViewAllRecords;
    this.gridPrizes = gridPrizes;
    this.immersiveTitle = immersiveTitle;
    this.llBroadcast = llBroadcast;
    this.prizeSlot0 = prizeSlot0;
    this.prizeSlot1 = prizeSlot1;
    this.prizeSlot2 = prizeSlot2;
    this.prizeSlot3 = prizeSlot3;
    this.prizeSlot4 = prizeSlot4;
    this.prizeSlot5 = prizeSlot5;
    this.prizeSlot6 = prizeSlot6;
    this.prizeSlot7 = prizeSlot7;
    this.rvPreviewRecords = rvPreviewRecords;
    this.tvBroadcast = tvBroadcast;
    this.tvChanceCount = tvChanceCount;
    this.tvPreviewEmpty = tvPreviewEmpty;
    this.tvScoreBalance = tvScoreBalance;
    this.tvScoreDetail = tvScoreDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is left detached and without container layout params; the caller
   * must attach getRoot.
   */
  @NonNull
  public static ActivityLuckyWheelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLuckyWheelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as this layout's own root; with true the inflater returns
    // parent, and bind would look for the views under the wrong view.
    View root = inflater.inflate(R.layout.activity_lucky_wheel, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the field order. Example: if prizeSlot3 and tvBroadcast are both missing, the
   * exception names prizeSlot3, because the block is left there and tvBroadcast is never checked.
   */
  @NonNull
  public static ActivityLuckyWheelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnCenterSpin;
      // The result is typed by the local variable, so a view with this id but another class throws
      // ClassCastException here instead of counting as missing.
      LinearLayout btnCenterSpin = ViewBindings.findChildViewById(rootView, id);
      if (btnCenterSpin == null) {
        break missingId;
      }

      id = R.id.btnSpin;
      FrameLayout btnSpin = ViewBindings.findChildViewById(rootView, id);
      if (btnSpin == null) {
        break missingId;
      }

      id = R.id.btnViewAllRecords;
      TextView btnViewAllRecords = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAllRecords == null) {
        break missingId;
      }

      id = R.id.gridPrizes;
      GridLayout gridPrizes = ViewBindings.findChildViewById(rootView, id);
      if (gridPrizes == null) {
        break missingId;
      }

      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so the nested bind never gets null.
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.llBroadcast;
      LinearLayout llBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (llBroadcast == null) {
        break missingId;
      }

      // Each slot is first found as a plain View, checked, and only then wrapped, so the slot's
      // own type need not be known here.
      id = R.id.prizeSlot0;
      View prizeSlot0 = ViewBindings.findChildViewById(rootView, id);
      if (prizeSlot0 == null) {
        break missingId;
      }
      // The nested bind works on this slot's view alone, so each of the eight wrappers reaches
      // only its own slot's children.
      ItemLuckyWheelPrizeBinding binding_prizeSlot0 = ItemLuckyWheelPrizeBinding.bind(prizeSlot0);

      id = R.id.prizeSlot1;
      View prizeSlot1 = ViewBindings.findChildViewById(rootView, id);
      if (prizeSlot1 == null) {
        break missingId;
      }
      ItemLuckyWheelPrizeBinding binding_prizeSlot1 = ItemLuckyWheelPrizeBinding.bind(prizeSlot1);

      id = R.id.prizeSlot2;
      View prizeSlot2 = ViewBindings.findChildViewById(rootView, id);
      if (prizeSlot2 == null) {
        break missingId;
      }
      ItemLuckyWheelPrizeBinding binding_prizeSlot2 = ItemLuckyWheelPrizeBinding.bind(prizeSlot2);

      id = R.id.prizeSlot3;
      View prizeSlot3 = ViewBindings.findChildViewById(rootView, id);
      if (prizeSlot3 == null) {
        break missingId;
      }
      ItemLuckyWheelPrizeBinding binding_prizeSlot3 = ItemLuckyWheelPrizeBinding.bind(prizeSlot3);

      id = R.id.prizeSlot4;
      View prizeSlot4 = ViewBindings.findChildViewById(rootView, id);
      if (prizeSlot4 == null) {
        break missingId;
      }
      ItemLuckyWheelPrizeBinding binding_prizeSlot4 = ItemLuckyWheelPrizeBinding.bind(prizeSlot4);

      id = R.id.prizeSlot5;
      View prizeSlot5 = ViewBindings.findChildViewById(rootView, id);
      if (prizeSlot5 == null) {
        break missingId;
      }
      ItemLuckyWheelPrizeBinding binding_prizeSlot5 = ItemLuckyWheelPrizeBinding.bind(prizeSlot5);

      id = R.id.prizeSlot6;
      View prizeSlot6 = ViewBindings.findChildViewById(rootView, id);
      if (prizeSlot6 == null) {
        break missingId;
      }
      ItemLuckyWheelPrizeBinding binding_prizeSlot6 = ItemLuckyWheelPrizeBinding.bind(prizeSlot6);

      id = R.id.prizeSlot7;
      View prizeSlot7 = ViewBindings.findChildViewById(rootView, id);
      if (prizeSlot7 == null) {
        break missingId;
      }
      ItemLuckyWheelPrizeBinding binding_prizeSlot7 = ItemLuckyWheelPrizeBinding.bind(prizeSlot7);

      id = R.id.rvPreviewRecords;
      RecyclerView rvPreviewRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviewRecords == null) {
        break missingId;
      }

      id = R.id.tvBroadcast;
      TextView tvBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (tvBroadcast == null) {
        break missingId;
      }

      id = R.id.tvChanceCount;
      TextView tvChanceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvChanceCount == null) {
        break missingId;
      }

      id = R.id.tvPreviewEmpty;
      TextView tvPreviewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewEmpty == null) {
        break missingId;
      }

      id = R.id.tvScoreBalance;
      TextView tvScoreBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreBalance == null) {
        break missingId;
      }

      id = R.id.tvScoreDetail;
      TextView tvScoreDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreDetail == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActivityLuckyWheelBinding((ConstraintLayout) rootView, btnCenterSpin, btnSpin,
          btnViewAllRecords, gridPrizes, binding_immersiveTitle, llBroadcast, binding_prizeSlot0,
          binding_prizeSlot1, binding_prizeSlot2, binding_prizeSlot3, binding_prizeSlot4,
          binding_prizeSlot5, binding_prizeSlot6, binding_prizeSlot7, rvPreviewRecords, tvBroadcast,
          tvChanceCount, tvPreviewEmpty, tvScoreBalance, tvScoreDetail);
    }
    // Reached only by a break, so id holds the first missing id; getResourceName gives a name such
    // as package:id/tvChanceCount for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
