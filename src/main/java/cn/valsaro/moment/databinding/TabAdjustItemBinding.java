/*
 * Declares the bindable surface of the tab_adjust_item layout: three views (corner icon, item
 * icon, title) and two variables, a Tab and a TabAdjustViewModel. The setters are abstract, so a
 * subclass decides how a new value marks the views for update. The getters return the stored
 * field, which is null until set. All static inflate and bind overloads end in the data-binding
 * base class for layout tab_adjust_item. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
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
import cn.valsaro.moment.data.bean.Tab;
import cn.valsaro.moment.tab.TabAdjustViewModel;

public abstract class TabAdjustItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgTabCornerIcon;

  @NonNull
  public final ImageView imgTabItemIcon;

  @NonNull
  public final TextView tvTabItemTitle;

  @Bindable
  protected Tab mTab;

  @Bindable
  protected TabAdjustViewModel mViewModel;

  /**
   * _localFieldCount sizes the base class's table of observed fields; TabAdjustItemBindingImpl
   * passes 1 for its single observed LiveData.
   */
  protected TabAdjustItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgTabCornerIcon, ImageView imgTabItemIcon, TextView tvTabItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgTabCornerIcon = imgTabCornerIcon;
    this.imgTabItemIcon = imgTabItemIcon;
    this.tvTabItemTitle = tvTabItemTitle;
  }

  public abstract void setTab(@Nullable Tab tab);

  public Tab getTab() {
    return mTab;
  }

  public abstract void setViewModel(@Nullable TabAdjustViewModel viewModel);

  public TabAdjustViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static TabAdjustItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabAdjustItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the plain view bindings, attachToRoot is passed straight through to the inflation.
    return ViewDataBinding.<TabAdjustItemBinding>inflateInternal(inflater, R.layout.tab_adjust_item, root, attachToRoot, component);
  }

  @NonNull
  public static TabAdjustItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabAdjustItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TabAdjustItemBinding>inflateInternal(inflater, R.layout.tab_adjust_item, null, false, component);
  }

  @NonNull
  public static TabAdjustItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TabAdjustItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from tab_adjust_item.
    return (TabAdjustItemBinding)bind(component, view, R.layout.tab_adjust_item);
  }
}
