/*
 * Wraps the inflated activity_meeting_list view tree and looks up its child views once, into final
 * fields. Both inflate overloads create the tree and pass it to bind. bind only calls the private
 * constructor, which casts the root to LinearLayout and finds each child by id. Callers then use
 * getRoot as the content view, and use the fields for the list, its empty placeholder and the
 * nested title-bar binding.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** View binding of activity_meeting_list.xml. */
public final class ActivityMeetingListBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ViewCommonImmersiveTitleBarTransparentBinding immersiveTitle;
  public final RecyclerView rvMeetings;
  public final LinearLayout llEmpty;

  private ActivityMeetingListBinding(View root) {
    rootView = (LinearLayout) root;
    immersiveTitle = ViewCommonImmersiveTitleBarTransparentBinding.bind(root.findViewById(R.id.immersiveTitle));
    rvMeetings = root.findViewById(R.id.rvMeetings);
    llEmpty = root.findViewById(R.id.llEmpty);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityMeetingListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, because the root is added with
   * parent.addView after inflation.
   */
  public static ActivityMeetingListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_meeting_list, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityMeetingListBinding bind(View rootView) {
    return new ActivityMeetingListBinding(rootView);
  }
}
