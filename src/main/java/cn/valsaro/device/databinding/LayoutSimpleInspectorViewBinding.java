/*
 * Wraps the layout_simple_inspector_view layout, whose root is itself a
 * SimpleAirlockInspectorView; the binding exposes only that root and has no child fields.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.device.R;
import cn.valsaro.device.scooter.beacon.SimpleAirlockInspectorView;

public final class LayoutSimpleInspectorViewBinding implements ViewBinding {
  @NonNull
  private final SimpleAirlockInspectorView rootView;

  private LayoutSimpleInspectorViewBinding(@NonNull SimpleAirlockInspectorView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SimpleAirlockInspectorView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSimpleInspectorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSimpleInspectorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_simple_inspector_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSimpleInspectorViewBinding bind(@NonNull View rootView) {
    // With no child lookups, this guard is the only check; the cast below then fails with
    // ClassCastException if the layout root is any other view class.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutSimpleInspectorViewBinding((SimpleAirlockInspectorView) rootView);
  }
}
