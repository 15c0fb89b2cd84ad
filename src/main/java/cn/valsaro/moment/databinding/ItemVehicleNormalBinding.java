package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for item_vehicle_normal: one vehicle of the vehicle list; its views carry no id the code reads.
 */
public abstract class ItemVehicleNormalBinding extends ViewDataBinding {
  protected ItemVehicleNormalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemVehicleNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVehicleNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemVehicleNormalBinding>inflateInternal(inflater, R.layout.item_vehicle_normal, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVehicleNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVehicleNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemVehicleNormalBinding>inflateInternal(inflater, R.layout.item_vehicle_normal, null, false, component);
  }

  public static ItemVehicleNormalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemVehicleNormalBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_vehicle_normal instead of inflating a new one.
    return (ItemVehicleNormalBinding)bind(component, view, R.layout.item_vehicle_normal);
  }
}
