/*
 * Binds activity_ql_recharge, which holds the shared balance card, the title bar, a list of
 * channels, a tip line and an empty-list message. Two of its fields are nested bindings built by
 * their own bind methods from container views. The rest are direct lookups done once by the
 * private constructor.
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

/** Holds the views of activity_ql_recharge by id; only bind builds an instance. */
public final class ActivityQlRechargeBinding implements ViewBinding {
  private final LinearLayout rootView;
  /**
   * A nested binding for an included layout; its inner views are reached through this object.
   */
  public final LayoutQlBalanceCardBinding cardBalance;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final RecyclerView rvChannels;
  public final TextView tvChannelTip;
  public final TextView tvEmptyChannel;

  /**
   * The nested bindings are built from whatever view carries their id, so a layout without
   * cardBalance or immersiveTitle hands that bind method a null view.
   */
  private ActivityQlRechargeBinding(View root) {
    rootView = (LinearLayout) root;
    cardBalance = LayoutQlBalanceCardBinding.bind(root.findViewById(R.id.cardBalance));
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    rvChannels = root.findViewById(R.id.rvChannels);
    tvChannelTip = root.findViewById(R.id.tvChannelTip);
    tvEmptyChannel = root.findViewById(R.id.tvEmptyChannel);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityQlRechargeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent.
   */
  public static ActivityQlRechargeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ql_recharge, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityQlRechargeBinding bind(View rootView) {
    return new ActivityQlRechargeBinding(rootView);
  }
}
