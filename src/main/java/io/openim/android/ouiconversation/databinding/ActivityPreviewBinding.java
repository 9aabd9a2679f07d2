/*
 * Wraps the inflated preview layout, a FrameLayout root holding a ViewPager, a guide row and a
 * download label, so callers reach those views as fields instead of repeated lookups. Both inflate
 * overloads end in bind, which runs the constructor's lookups once.
 */
package io.openim.android.ouiconversation.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import io.openim.android.ouiconversation.R;

/** Binding for res/layout/activity_preview.xml. */
public final class ActivityPreviewBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final ViewPager pager;
  public final LinearLayout guide;
  public final TextView download;

  private ActivityPreviewBinding(View root) {
    // The cast throws ClassCastException if the layout's root is not a FrameLayout.
    rootView = (FrameLayout) root;
    pager = root.findViewById(R.id.pager);
    guide = root.findViewById(R.id.guide);
    download = root.findViewById(R.id.download);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply the layout params; parent
    // must be non-null when attachToParent is true, or addView fails.
    View root = inflater.inflate(R.layout.activity_preview, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityPreviewBinding bind(View root) {
    return new ActivityPreviewBinding(root);
  }
}
