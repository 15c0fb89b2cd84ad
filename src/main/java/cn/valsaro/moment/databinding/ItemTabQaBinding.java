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
import cn.valsaro.moment.myspace.creation.QATab;

/**
 * Typed holder for the views of item_tab_qa: the label of a question or answer tab.
 */
public abstract class ItemTabQaBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvName;

  @Bindable
  protected QATab mItem;

  protected ItemTabQaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvName = tvName;
  }

  public abstract void setItem(@Nullable QATab item);

  @Nullable
  public QATab getItem() {
    return mItem;
  }

  @NonNull
  public static ItemTabQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTabQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTabQaBinding>inflateInternal(inflater, R.layout.item_tab_qa, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTabQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTabQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTabQaBinding>inflateInternal(inflater, R.layout.item_tab_qa, null, false, component);
  }

  public static ItemTabQaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTabQaBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_tab_qa instead of inflating a new one.
    return (ItemTabQaBinding)bind(component, view, R.layout.item_tab_qa);
  }
}
