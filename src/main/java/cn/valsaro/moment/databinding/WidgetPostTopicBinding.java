/*
 * Declares the typed handle for the widget_post_topic layout, exposing the topic icon, the title
 * view and the PostTopic variable they show. The inflate overloads create the view tree from the
 * layout resource, and bind wraps an existing tree. Each path ends in the data binding library,
 * which returns the registered concrete subclass. That subclass implements setTopic, which stores
 * the value getTopic returns and schedules a rebind.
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
import cn.valsaro.moment.data.bean.PostTopic;

public abstract class WidgetPostTopicBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivTopic;

  @NonNull
  public final TextView tvTopic;

  /**
   * Only the subclass's setTopic writes this field, and it is null until then.
   */
  @Bindable
  protected PostTopic mTopic;

  /**
   * _localFieldCount counts the observable fields the subclass tracks, and the subclass passes 0.
   */
  protected WidgetPostTopicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivTopic, TextView tvTopic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTopic = ivTopic;
    this.tvTopic = tvTopic;
  }

  public abstract void setTopic(@Nullable PostTopic topic);

  @Nullable
  public PostTopic getTopic() {
    return mTopic;
  }

  @NonNull
  public static WidgetPostTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetPostTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new tree is added to root, or whether root only provides
    // layout parameters.
    return ViewDataBinding.<WidgetPostTopicBinding>inflateInternal(inflater, R.layout.widget_post_topic, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetPostTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetPostTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root view gets no parent layout parameters until it is attached later.
    return ViewDataBinding.<WidgetPostTopicBinding>inflateInternal(inflater, R.layout.widget_post_topic, null, false, component);
  }

  public static WidgetPostTopicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetPostTopicBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library pick the binding class for this view tree. The result is then
    // cast to this type.
    return (WidgetPostTopicBinding)bind(component, view, R.layout.widget_post_topic);
  }
}
