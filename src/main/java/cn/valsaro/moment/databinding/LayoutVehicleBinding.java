/*
 * Abstract data-binding base for the layout_vehicle layout, holding its single bound view feaGrid.
 * The static inflate and bind overloads hand the layout id and a component to ViewDataBinding,
 * which builds the concrete binding instance.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.VehicleHorWidget;

public abstract class LayoutVehicleBinding extends ViewDataBinding {
  @NonNull
  public final VehicleHorWidget feaGrid;

  /**
   * _localFieldCount is the number of observed fields the concrete subclass tracks;
   * LayoutVehicleBindingImpl passes 0.
   */
  protected LayoutVehicleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VehicleHorWidget feaGrid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feaGrid = feaGrid;
  }

  @NonNull
  public static LayoutVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutVehicleBinding>inflateInternal(inflater, R.layout.layout_vehicle, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the parent's layout parameters are not applied
    // to the root.
    return ViewDataBinding.<LayoutVehicleBinding>inflateInternal(inflater, R.layout.layout_vehicle, null, false, component);
  }

  public static LayoutVehicleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutVehicleBinding bind(@NonNull View view, @Nullable Object component) {
    // bind maps an already inflated layout_vehicle view; the result is cast to this base type.
    return (LayoutVehicleBinding)bind(component, view, R.layout.layout_vehicle);
  }
}
