package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for the views of item_moment_yytopic: one ranked topic with its rank number and title.
 */
public abstract class ItemMomentYytopicBinding extends ViewDataBinding {
  @NonNull
  public final TextView sequence;

  @NonNull
  public final TextView tvTopicTitle;

  protected ItemMomentYytopicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView sequence,
      TextView tvTopicTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sequence = sequence;
    this.tvTopicTitle = tvTopicTitle;
  }

  @NonNull
  public static ItemMomentYytopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentYytopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentYytopicBinding>inflateInternal(inflater, R.layout.item_moment_yytopic, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentYytopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentYytopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMomentYytopicBinding>inflateInternal(inflater, R.layout.item_moment_yytopic, null, false, component);
  }

  public static ItemMomentYytopicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentYytopicBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_moment_yytopic instead of inflating a new one.
    return (ItemMomentYytopicBinding)bind(component, view, R.layout.item_moment_yytopic);
  }
}
