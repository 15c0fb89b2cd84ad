/*
 * Wraps the sd-spinner layout, whose root is itself a TextView: inflate builds it from
 * R.layout.layout_device_sd_spinner, and bind exposes that one object both as the root and as
 * textView, so no child lookup takes place.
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

public final class LayoutDeviceSdSpinnerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private LayoutDeviceSdSpinnerBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceSdSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceSdSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_device_sd_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceSdSpinnerBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException whose message is just "rootView", before
    // the cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws ClassCastException; rootView and textView end up as
    // the same instance.
    TextView textView = (TextView) rootView;

    return new LayoutDeviceSdSpinnerBinding((TextView) rootView, textView);
  }
}
