package com.telrotro.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.telrotro.app.R;

/** 诊断日志页 activity_im_log_viewer.xml */
public final class ActivityImLogViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogExport;

  @NonNull
  public final ListView lvLogFiles;

  @NonNull
  public final ScrollView svLogContent;

  @NonNull
  public final TextView tvLogContent;

  @NonNull
  public final TextView tvLogEmpty;

  @NonNull
  public final TextView tvLogTitle;

  private ActivityImLogViewerBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogExport, @NonNull ListView lvLogFiles, @NonNull ScrollView svLogContent, @NonNull TextView tvLogContent, @NonNull TextView tvLogEmpty, @NonNull TextView tvLogTitle) {
    this.rootView = rootView;
    this.btnLogExport = btnLogExport;
    this.lvLogFiles = lvLogFiles;
    this.svLogContent = svLogContent;
    this.tvLogContent = tvLogContent;
    this.tvLogEmpty = tvLogEmpty;
    this.tvLogTitle = tvLogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImLogViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImLogViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_im_log_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImLogViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_log_export;
      Button btnLogExport = ViewBindings.findChildViewById(rootView, id);
      if (btnLogExport == null) {
        break missingId;
      }

      id = R.id.lv_log_files;
      ListView lvLogFiles = ViewBindings.findChildViewById(rootView, id);
      if (lvLogFiles == null) {
        break missingId;
      }

      id = R.id.sv_log_content;
      ScrollView svLogContent = ViewBindings.findChildViewById(rootView, id);
      if (svLogContent == null) {
        break missingId;
      }

      id = R.id.tv_log_content;
      TextView tvLogContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLogContent == null) {
        break missingId;
      }

      id = R.id.tv_log_empty;
      TextView tvLogEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvLogEmpty == null) {
        break missingId;
      }

      id = R.id.tv_log_title;
      TextView tvLogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLogTitle == null) {
        break missingId;
      }

      return new ActivityImLogViewerBinding((LinearLayout) rootView, btnLogExport, lvLogFiles, svLogContent, tvLogContent, tvLogEmpty, tvLogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
