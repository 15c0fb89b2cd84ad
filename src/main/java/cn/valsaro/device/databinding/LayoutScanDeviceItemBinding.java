/*
 * Binds a layout with a ConstraintLayout root holding three ImageViews, two TextViews and one
 * EllipsizeEndTextView, all exposed as public final fields. The static inflate methods create the
 * tree and call bind. bind resolves the six children in field order and either returns a fully
 * populated binding or throws, so no field is null on a constructed instance.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.widget.text.EllipsizeEndTextView;

public final class LayoutScanDeviceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBleIcon;

  @NonNull
  public final ImageView imgRssi;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final TextView tvBleName;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final EllipsizeEndTextView tvVehicleName;

  /**
   * The constructor is private, so instances only come from bind, which has already checked every
   * argument.
   */
  private LayoutScanDeviceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBleIcon, @NonNull ImageView imgRssi, @NonNull ImageView ivDevice,
      @NonNull TextView tvBleName, @NonNull TextView tvDeviceName,
      @NonNull EllipsizeEndTextView tvVehicleName) {
    this.rootView = rootView;
    this.imgBleIcon = imgBleIcon;
    this.imgRssi = imgRssi;
    this.ivDevice = ivDevice;
    this.tvBleName = tvBleName;
    this.tvDeviceName = tvDeviceName;
    this.tvVehicleName = tvVehicleName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater compute layout parameters for the root without adding it. The
    // addView below does the adding only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_scan_device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanDeviceItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, searches below the root for it and breaks on null. With six lookups, a
    // missing tvDeviceName stops the search after four successful finds, and id at the break
    // equals the tvDeviceName id, which becomes the reported resource name.
    missingId: {
      id = R.id.imgBleIcon;
      ImageView imgBleIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgBleIcon == null) {
        break missingId;
      }

      id = R.id.imgRssi;
      ImageView imgRssi = ViewBindings.findChildViewById(rootView, id);
      if (imgRssi == null) {
        break missingId;
      }

      id = R.id.ivDevice;
      ImageView ivDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.tvBleName;
      TextView tvBleName = ViewBindings.findChildViewById(rootView, id);
      if (tvBleName == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvVehicleName;
      // findChildViewById is generic, so the result is assigned straight to the
      // EllipsizeEndTextView type; a view of another type under this id fails with a
      // ClassCastException.
      EllipsizeEndTextView tvVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleName == null) {
        break missingId;
      }

      return new LayoutScanDeviceItemBinding((ConstraintLayout) rootView, imgBleIcon, imgRssi,
          ivDevice, tvBleName, tvDeviceName, tvVehicleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
