/*
 * Abstract data-binding holder for widget_post_global that exposes a single ImageView, ivTopic. It
 * carries no variables. Each inflate and bind overload reaches ViewDataBinding with the
 * widget_post_global layout id, and the overloads without a component use DataBindingUtil's
 * default one.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;

public abstract class WidgetPostGlobalBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivTopic;

  protected WidgetPostGlobalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivTopic) {
    // The base class receives the local field count, and ivTopic is stored as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTopic = ivTopic;
  }

  @NonNull
  public static WidgetPostGlobalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This supplies the default component and delegates onward.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetPostGlobalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetPostGlobalBinding>inflateInternal(inflater, R.layout.widget_post_global, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetPostGlobalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetPostGlobalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root is inflated without a parent and is left detached.
    return ViewDataBinding.<WidgetPostGlobalBinding>inflateInternal(inflater, R.layout.widget_post_global, null, false, component);
  }

  @NonNull
  public static WidgetPostGlobalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetPostGlobalBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the binding for this view and layout to be of this type.
    return (WidgetPostGlobalBinding)bind(component, view, R.layout.widget_post_global);
  }
}
