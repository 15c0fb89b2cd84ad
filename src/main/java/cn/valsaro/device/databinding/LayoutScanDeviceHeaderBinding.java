/*
 * Binds a header layout made of a ConstraintLayout root holding a TextView and a ProgressBar.
 * Construction goes through bind, reached directly or from inflate, and bind returns an instance
 * only after both children are found by id.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutScanDeviceHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvScanHead;

  @NonNull
  public final ProgressBar vLoading;

  private LayoutScanDeviceHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvScanHead, @NonNull ProgressBar vLoading) {
    this.rootView = rootView;
    this.tvScanHead = tvScanHead;
    this.vLoading = vLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached. The single-argument overload never attaches it, while the
    // three-argument one attaches it to parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_scan_device_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanDeviceHeaderBinding bind(@NonNull View rootView) {
    int id;
    // tvScanHead is looked up before vLoading; if both are absent, only tvScanHead is named in the
    // error because the search stops at the first miss.
    missingId: {
      id = R.id.tvScanHead;
      TextView tvScanHead = ViewBindings.findChildViewById(rootView, id);
      if (tvScanHead == null) {
        break missingId;
      }

      id = R.id.vLoading;
      ProgressBar vLoading = ViewBindings.findChildViewById(rootView, id);
      if (vLoading == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast to succeed.
      return new LayoutScanDeviceHeaderBinding((ConstraintLayout) rootView, tvScanHead, vLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
