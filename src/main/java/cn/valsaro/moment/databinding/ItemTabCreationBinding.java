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
import cn.valsaro.moment.myspace.creation.CreationTab;

/**
 * Typed holder for the views of item_tab_creation: a creation tab with its icon, title and count.
 */
public abstract class ItemTabCreationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected CreationTab mCreationTab;

  protected ItemTabCreationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon,
      TextView tvCount,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvCount = tvCount;
    this.tvTitle = tvTitle;
  }

  public abstract void setCreationTab(@Nullable CreationTab creationTab);

  @Nullable
  public CreationTab getCreationTab() {
    return mCreationTab;
  }

  @NonNull
  public static ItemTabCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTabCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemTabCreationBinding>inflateInternal(inflater, R.layout.item_tab_creation, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTabCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTabCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemTabCreationBinding>inflateInternal(inflater, R.layout.item_tab_creation, null, false, component);
  }

  public static ItemTabCreationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTabCreationBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_tab_creation instead of inflating a new one.
    return (ItemTabCreationBinding)bind(component, view, R.layout.item_tab_creation);
  }
}
