/*
 * Binds the fragment_mine layout: a title bar, a user header with an avatar and nickname and id
 * texts, and six SettingItemView rows. Both inflate overloads build the tree and pass it to bind,
 * and the private constructor assigns every final field once by id from that root. Callers read
 * the views through the public fields and take the root from getRoot.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;
import com.telrotro.shybase.view.SettingItemView;

/** Holds the views of fragment_mine by id; only bind builds an instance. */
public final class FragmentMineBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding mainTabTitleBar;
  public final LinearLayout llUserHeader;
  public final ImageView ivAvatar;
  public final TextView tvNickname;
  public final TextView tvUserId;
  /**
   * The six rows share the SettingItemView type from com.telrotro.shybase.view, and each of these
   * ids must hold that type or its assignment in the constructor throws ClassCastException.
   */
  public final SettingItemView stWallet;
  public final SettingItemView stInviteFriends;
  public final SettingItemView stMeeting;
  public final SettingItemView stLuckyWheel;
  public final SettingItemView stScoreMall;
  public final SettingItemView stSettings;

  private FragmentMineBinding(View root) {
    rootView = (LinearLayout) root;
    mainTabTitleBar = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.mainTabTitleBar));
    // The header container and its avatar and text views are found separately, each by a search
    // from root rather than from llUserHeader.
    llUserHeader = root.findViewById(R.id.llUserHeader);
    ivAvatar = root.findViewById(R.id.ivAvatar);
    tvNickname = root.findViewById(R.id.tvNickname);
    tvUserId = root.findViewById(R.id.tvUserId);
    stWallet = root.findViewById(R.id.stWallet);
    stInviteFriends = root.findViewById(R.id.stInviteFriends);
    stMeeting = root.findViewById(R.id.stMeeting);
    stLuckyWheel = root.findViewById(R.id.stLuckyWheel);
    stScoreMall = root.findViewById(R.id.stScoreMall);
    stSettings = root.findViewById(R.id.stSettings);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentMineBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentMineBinding bind(View rootView) {
    return new FragmentMineBinding(rootView);
  }
}
