/*
 * Holds the views of the device-settings header: a ConstraintLayout root with an alert
 * LinearLayout, an ImageView ivNotOwner, a ServiceExpiredView and two TextViews for the device
 * name and the subtitle. Both inflate overloads end in bind, which resolves each child by id in a
 * fixed order and builds the holder only when all five are present. The fields are public and
 * final, so callers read the views straight off the binding once it exists.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import cn.valsaro.device.motor.widget.ServiceExpiredView;

public final class LayoutDeviceSettingHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout alertLayout;

  @NonNull
  public final ImageView ivNotOwner;

  @NonNull
  public final ServiceExpiredView serviceExpiredView;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvSub;

  private LayoutDeviceSettingHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout alertLayout, @NonNull ImageView ivNotOwner,
      @NonNull ServiceExpiredView serviceExpiredView, @NonNull TextView tvDeviceName,
      @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.alertLayout = alertLayout;
    this.ivNotOwner = ivNotOwner;
    this.serviceExpiredView = serviceExpiredView;
    this.tvDeviceName = tvDeviceName;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceSettingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceSettingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent for layout params only; attaching is done by addView so that
    // the returned view stays this layout's root.
    View root = inflater.inflate(R.layout.layout_device_setting_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceSettingHeaderBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was not found;
    // checks stop at the first miss, e.g. with both ivNotOwner and tvSub absent the message names
    // ivNotOwner.
    int id;
    missingId: {
      id = R.id.alertLayout;
      LinearLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertLayout == null) {
        break missingId;
      }

      id = R.id.ivNotOwner;
      ImageView ivNotOwner = ViewBindings.findChildViewById(rootView, id);
      if (ivNotOwner == null) {
        break missingId;
      }

      id = R.id.serviceExpiredView;
      ServiceExpiredView serviceExpiredView = ViewBindings.findChildViewById(rootView, id);
      if (serviceExpiredView == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvSub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      return new LayoutDeviceSettingHeaderBinding((ConstraintLayout) rootView, alertLayout,
          ivNotOwner, serviceExpiredView, tvDeviceName, tvSub);
    }
    // getResourceName turns the numeric id into its package:type/name string for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
