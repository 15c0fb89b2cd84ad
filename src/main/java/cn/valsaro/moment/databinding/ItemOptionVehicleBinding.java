package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.VechicleItem;

/**
 * Typed holder for the views of item_option_vehicle: one vehicle row of the vehicle choice dialog.
 */
public abstract class ItemOptionVehicleBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewName;

  @Bindable
  protected VechicleItem mVitem;

  protected ItemOptionVehicleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewName = textViewName;
  }

  public abstract void setVitem(@Nullable VechicleItem vitem);

  @Nullable
  public VechicleItem getVitem() {
    return mVitem;
  }

  @NonNull
  public static ItemOptionVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOptionVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemOptionVehicleBinding>inflateInternal(inflater, R.layout.item_option_vehicle, root, attachToRoot, component);
  }

  @NonNull
  public static ItemOptionVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOptionVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemOptionVehicleBinding>inflateInternal(inflater, R.layout.item_option_vehicle, null, false, component);
  }

  public static ItemOptionVehicleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOptionVehicleBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_option_vehicle instead of inflating a new one.
    return (ItemOptionVehicleBinding)bind(component, view, R.layout.item_option_vehicle);
  }
}
