/*
 * Holds typed references to the views of the activity_invite_friends layout, found once so callers
 * need no further lookups. Either inflate overload builds the view tree and hands its root to
 * bind, which checks each required id beneath the root and builds the object through the private
 * constructor. The included title bar becomes a nested
 * ViewCommonImmersiveTitleBarTransparentBinding; every other field is a plain widget. All fields
 * are final, so an instance is tied to the single tree it was built from.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrotro.app.R;

public final class ActivityInviteFriendsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the view given to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCopyDownloadLink;

  @NonNull
  public final TextView btnCopyInviteCode;

  @NonNull
  public final TextView btnCopyInviteCodeInline;

  /**
   * A nested binding rather than a View, built from the view found under R.id.immersiveTitle.
   */
  @NonNull
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final RecyclerView rvInviteMembers;

  @NonNull
  public final TextView tvDownloadLink;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvInviteCodeSecondary;

  @NonNull
  public final TextView tvInviteMembersEmpty;

  @NonNull
  public final TextView tvInviteQrHint;

  @NonNull
  public final TextView tvInviteTabLevelOne;

  @NonNull
  public final TextView tvInviteTabLevelThree;

  @NonNull
  public final TextView tvInviteTabLevelTwo;

  @NonNull
  public final TextView tvInviteTeamCount;

  /**
   * Only bind calls this, passing views it has already checked for null.
   */
  private ActivityInviteFriendsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCopyDownloadLink, @NonNull TextView btnCopyInviteCode,
      @NonNull TextView btnCopyInviteCodeInline,
      @NonNull ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle,
      @NonNull ImageView ivQrCode, @NonNull RecyclerView rvInviteMembers,
      @NonNull TextView tvDownloadLink, @NonNull TextView tvInviteCode,
      @NonNull TextView tvInviteCodeSecondary, @NonNull TextView tvInviteMembersEmpty,
      @NonNull TextView tvInviteQrHint, @NonNull TextView tvInviteTabLevelOne,
      @NonNull TextView tvInviteTabLevelThree, @NonNull TextView tvInviteTabLevelTwo,
      @NonNull TextView tvInviteTeamCount) {
    this.rootView = rootView;
    this.btnCopyDownloadLink = btnCopyDownloadLink;
    this.btnCopyInviteCode = btnCopyInviteCode;
    this.btnCopyInviteCodeInline = btnCopyInviteCodeInline;
    this.immersiveTitle = immersiveTitle;
    this.ivQrCode = ivQrCode;
    this.rvInviteMembers = rvInviteMembers;
    this.tvDownloadLink = tvDownloadLink;
    this.tvInviteCode = tvInviteCode;
    this.tvInviteCodeSecondary = tvInviteCodeSecondary;
    this.tvInviteMembersEmpty = tvInviteMembersEmpty;
    this.tvInviteQrHint = tvInviteQrHint;
    this.tvInviteTabLevelOne = tvInviteTabLevelOne;
    this.tvInviteTabLevelThree = tvInviteTabLevelThree;
    this.tvInviteTabLevelTwo = tvInviteTabLevelTwo;
    this.tvInviteTeamCount = tvInviteTeamCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached nor given layout params from a
   * container.
   */
  @NonNull
  public static ActivityInviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps root as this layout's own root; with true the inflater would return
    // parent, and bind would search under it instead.
    View root = inflater.inflate(R.layout.activity_invite_friends, parent, false);
    // Adding the view by hand here means attachToParent true needs a non-null parent, since
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, which is alphabetical by id, so tvInviteTabLevelThree is checked
   * before tvInviteTabLevelTwo. Example: if both btnCopyInviteCode and tvInviteTeamCount are
   * missing, only btnCopyInviteCode is reported, because the block is left at the first gap.
   */
  @NonNull
  public static ActivityInviteFriendsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      id = R.id.btnCopyDownloadLink;
      // Each lookup's type comes from its local variable, so a view with this id but another class
      // throws ClassCastException here rather than returning null.
      TextView btnCopyDownloadLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyDownloadLink == null) {
        break missingId;
      }

      id = R.id.btnCopyInviteCode;
      TextView btnCopyInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyInviteCode == null) {
        break missingId;
      }

      id = R.id.btnCopyInviteCodeInline;
      TextView btnCopyInviteCodeInline = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyInviteCodeInline == null) {
        break missingId;
      }

      id = R.id.immersiveTitle;
      View immersiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (immersiveTitle == null) {
        break missingId;
      }
      // Wrapped only after its null check passes, so the nested bind always gets a real view.
      ViewCommonImmersiveTitleBarTransparentBinding binding_immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(immersiveTitle);

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.rvInviteMembers;
      RecyclerView rvInviteMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvInviteMembers == null) {
        break missingId;
      }

      id = R.id.tvDownloadLink;
      TextView tvDownloadLink = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadLink == null) {
        break missingId;
      }

      id = R.id.tvInviteCode;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tvInviteCodeSecondary;
      TextView tvInviteCodeSecondary = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCodeSecondary == null) {
        break missingId;
      }

      id = R.id.tvInviteMembersEmpty;
      TextView tvInviteMembersEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteMembersEmpty == null) {
        break missingId;
      }

      id = R.id.tvInviteQrHint;
      TextView tvInviteQrHint = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteQrHint == null) {
        break missingId;
      }

      id = R.id.tvInviteTabLevelOne;
      TextView tvInviteTabLevelOne = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteTabLevelOne == null) {
        break missingId;
      }

      id = R.id.tvInviteTabLevelThree;
      TextView tvInviteTabLevelThree = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteTabLevelThree == null) {
        break missingId;
      }

      id = R.id.tvInviteTabLevelTwo;
      TextView tvInviteTabLevelTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteTabLevelTwo == null) {
        break missingId;
      }

      id = R.id.tvInviteTeamCount;
      TextView tvInviteTeamCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteTeamCount == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all fifteen views are found; a root of any
      // other type throws ClassCastException here.
      return new ActivityInviteFriendsBinding((ConstraintLayout) rootView, btnCopyDownloadLink,
          btnCopyInviteCode, btnCopyInviteCodeInline, binding_immersiveTitle, ivQrCode,
          rvInviteMembers, tvDownloadLink, tvInviteCode, tvInviteCodeSecondary, tvInviteMembersEmpty,
          tvInviteQrHint, tvInviteTabLevelOne, tvInviteTabLevelThree, tvInviteTabLevelTwo,
          tvInviteTeamCount);
    }
    // Reached only through a break, so id holds the first missing view's id; getResourceName turns
    // it into a name of the form package:id/tvInviteCode for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
