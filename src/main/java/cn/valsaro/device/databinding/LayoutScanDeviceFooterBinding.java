/*
 * Binds a ConstraintLayout root containing a single TextView, btnRescan. inflate builds the tree
 * from its layout resource and passes it to bind, which fails with a NullPointerException if that
 * TextView is not found below the root.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutScanDeviceFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRescan;

  private LayoutScanDeviceFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnRescan) {
    this.rootView = rootView;
    this.btnRescan = btnRescan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanDeviceFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanDeviceFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attachment happens through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_scan_device_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanDeviceFooterBinding bind(@NonNull View rootView) {
    int id;
    // With one child, the labelled block has a single outcome: either the TextView is found and
    // returned, or id names it in the exception.
    missingId: {
      id = R.id.btnRescan;
      TextView btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a ConstraintLayout.
      return new LayoutScanDeviceFooterBinding((ConstraintLayout) rootView, btnRescan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
