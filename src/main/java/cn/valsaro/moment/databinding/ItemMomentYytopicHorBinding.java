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
 * Typed holder for item_moment_yytopic_hor: one topic of the horizontal topic row; its views carry no id the code reads.
 */
public abstract class ItemMomentYytopicHorBinding extends ViewDataBinding {
  protected ItemMomentYytopicHorBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemMomentYytopicHorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentYytopicHorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentYytopicHorBinding>inflateInternal(inflater, R.layout.item_moment_yytopic_hor, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentYytopicHorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentYytopicHorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMomentYytopicHorBinding>inflateInternal(inflater, R.layout.item_moment_yytopic_hor, null, false, component);
  }

  public static ItemMomentYytopicHorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentYytopicHorBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_moment_yytopic_hor instead of inflating a new one.
    return (ItemMomentYytopicHorBinding)bind(component, view, R.layout.item_moment_yytopic_hor);
  }
}
