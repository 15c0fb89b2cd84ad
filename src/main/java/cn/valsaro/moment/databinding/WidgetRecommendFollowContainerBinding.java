/*
 * Exposes the views of the widget_recommend_follow_container layout as typed, final fields: a
 * LinearLayout and three RecommendFollowItemWidget entries. It also offers static inflate and bind
 * entry points. Each short overload passes DataBindingUtil's default component to its longer twin.
 * The longer twin hands the layout id to ViewDataBinding.inflateInternal or bind, so the concrete
 * instance comes from the data-binding runtime rather than from this abstract class.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.RecommendFollowItemWidget;

public abstract class WidgetRecommendFollowContainerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecommendFollowItemWidget user1;

  @NonNull
  public final RecommendFollowItemWidget user2;

  @NonNull
  public final RecommendFollowItemWidget user3;

  /**
   * Each view reference is assigned exactly once here. The subclass passes them in from the array
   * it maps out of the inflated layout, so they stay fixed for the binding's lifetime.
   */
  protected WidgetRecommendFollowContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, RecommendFollowItemWidget user1,
      RecommendFollowItemWidget user2, RecommendFollowItemWidget user3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.user1 = user1;
    this.user2 = user2;
    this.user3 = user3;
  }

  @NonNull
  public static WidgetRecommendFollowContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetRecommendFollowContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This follows the LayoutInflater rule. With attachToRoot false and a non-null root, the root
    // only supplies layout parameters and the view is not added. With true, the view is added to
    // root.
    return ViewDataBinding.<WidgetRecommendFollowContainerBinding>inflateInternal(inflater, R.layout.widget_recommend_follow_container, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetRecommendFollowContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetRecommendFollowContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no container layout parameters and is left
    // detached.
    return ViewDataBinding.<WidgetRecommendFollowContainerBinding>inflateInternal(inflater, R.layout.widget_recommend_follow_container, null, false, component);
  }

  public static WidgetRecommendFollowContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetRecommendFollowContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of widget_recommend_follow_container for the result to be this
    // binding type, which is why the cast is safe only for that layout.
    return (WidgetRecommendFollowContainerBinding)bind(component, view, R.layout.widget_recommend_follow_container);
  }
}
