/*
 * Binds a layout whose root view is itself the TextView, so rootView and tvTitle refer to the same
 * object and no child lookup is needed.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.device.R;

public final class LayoutScanDeviceTitleItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTitle;

  private LayoutScanDeviceTitleItemBinding(@NonNull TextView rootView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanDeviceTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanDeviceTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_scan_device_title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanDeviceTitleItemBinding bind(@NonNull View rootView) {
    // An explicit null check takes the place of the id lookups used by the bindings with children,
    // and reports the parameter name in the exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting the root directly means bind fails with a ClassCastException if it is passed any
    // view that is not a TextView.
    TextView tvTitle = (TextView) rootView;

    return new LayoutScanDeviceTitleItemBinding((TextView) rootView, tvTitle);
  }
}
