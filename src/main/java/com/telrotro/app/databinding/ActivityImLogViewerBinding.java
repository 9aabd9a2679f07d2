/*
 * Binds activity_im_log_viewer: an export button, a ListView of log files, a scroll view for the
 * log content, the content label, an empty-state label and a title label. inflate builds the tree
 * and bind runs the private constructor, which looks up each id once.
 */
package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.telrotro.app.R;

/** 诊断日志页 activity_im_log_viewer.xml */
public final class ActivityImLogViewerBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final Button btnLogExport;
  public final ListView lvLogFiles;
  public final ScrollView svLogContent;
  public final TextView tvLogContent;
  public final TextView tvLogEmpty;
  public final TextView tvLogTitle;

  private ActivityImLogViewerBinding(View root) {
    rootView = (LinearLayout) root;
    // The layout ids use underscores while the fields use camelCase, so btnLogExport reads
    // R.id.btn_log_export; renaming an id in the layout needs the matching change here.
    btnLogExport = root.findViewById(R.id.btn_log_export);
    lvLogFiles = root.findViewById(R.id.lv_log_files);
    svLogContent = root.findViewById(R.id.sv_log_content);
    tvLogContent = root.findViewById(R.id.tv_log_content);
    tvLogEmpty = root.findViewById(R.id.tv_log_empty);
    tvLogTitle = root.findViewById(R.id.tv_log_title);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityImLogViewerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityImLogViewerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_im_log_viewer, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityImLogViewerBinding bind(View rootView) {
    return new ActivityImLogViewerBinding(rootView);
  }
}
