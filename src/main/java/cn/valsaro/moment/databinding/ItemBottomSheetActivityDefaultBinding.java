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
 * Typed holder for item_bottom_sheet_activity_default: the first cell of the activity sheet, which creates an independent post.
 */
public abstract class ItemBottomSheetActivityDefaultBinding extends ViewDataBinding {
  protected ItemBottomSheetActivityDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemBottomSheetActivityDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBottomSheetActivityDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBottomSheetActivityDefaultBinding>inflateInternal(inflater, R.layout.item_bottom_sheet_activity_default, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBottomSheetActivityDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBottomSheetActivityDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemBottomSheetActivityDefaultBinding>inflateInternal(inflater, R.layout.item_bottom_sheet_activity_default, null, false, component);
  }

  public static ItemBottomSheetActivityDefaultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBottomSheetActivityDefaultBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_bottom_sheet_activity_default instead of inflating a new one.
    return (ItemBottomSheetActivityDefaultBinding)bind(component, view, R.layout.item_bottom_sheet_activity_default);
  }
}
