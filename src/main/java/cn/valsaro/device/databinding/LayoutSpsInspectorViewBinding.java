/*
 * Wraps a layout whose root is itself an SpsAirlockInspectorView and gives typed access to that
 * root. Both inflate overloads lead into bind, which only checks the view for null and casts it,
 * so no child views are looked up.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.valsaro.device.R;
import cn.valsaro.device.sps.beacon.widget.SpsAirlockInspectorView;

public final class LayoutSpsInspectorViewBinding implements ViewBinding {
  @NonNull
  private final SpsAirlockInspectorView rootView;

  private LayoutSpsInspectorViewBinding(@NonNull SpsAirlockInspectorView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SpsAirlockInspectorView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSpsInspectorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSpsInspectorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the layout's own root is returned. The parent, if given,
    // still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_sps_inspector_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSpsInspectorViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutSpsInspectorViewBinding((SpsAirlockInspectorView) rootView);
  }
}
