package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.ActivityItem;

/**
 * Typed holder for the views of item_bottom_sheet_activity: one activity a post can join, with its cover, name and time span.
 */
public abstract class ItemBottomSheetActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @Bindable
  protected ActivityItem mItem;

  protected ItemBottomSheetActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCover,
      TextView tvName,
      TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  public abstract void setItem(@Nullable ActivityItem item);

  @Nullable
  public ActivityItem getItem() {
    return mItem;
  }

  @NonNull
  public static ItemBottomSheetActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBottomSheetActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBottomSheetActivityBinding>inflateInternal(inflater, R.layout.item_bottom_sheet_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBottomSheetActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBottomSheetActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemBottomSheetActivityBinding>inflateInternal(inflater, R.layout.item_bottom_sheet_activity, null, false, component);
  }

  public static ItemBottomSheetActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBottomSheetActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_bottom_sheet_activity instead of inflating a new one.
    return (ItemBottomSheetActivityBinding)bind(component, view, R.layout.item_bottom_sheet_activity);
  }
}
