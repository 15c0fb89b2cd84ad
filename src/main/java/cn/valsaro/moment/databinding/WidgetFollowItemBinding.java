/*
 * Abstract data-binding holder for the widget_follow_item layout, exposing six child views as
 * final public fields that a subclass supplies through the constructor. It holds no bindable
 * variables. Every inflate and bind overload ends in a ViewDataBinding call with the
 * widget_follow_item layout id. The non-deprecated overloads pass DataBindingUtil's default
 * component into the deprecated ones that take an explicit component.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsaro.moment.R;

public abstract class WidgetFollowItemBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ConstraintLayout more;

  @NonNull
  public final RecyclerView rvFollow;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * _localFieldCount is the number of observable slots the base class tracks. The views are stored
   * exactly as given, with no checks here.
   */
  protected WidgetFollowItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView ivNext, ConstraintLayout more, RecyclerView rvFollow,
      TextView tvDesc, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.ivNext = ivNext;
    this.more = more;
    this.rvFollow = rvFollow;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static WidgetFollowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetFollowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here fixes which layout is inflated and which binding type is returned.
    return ViewDataBinding.<WidgetFollowItemBinding>inflateInternal(inflater, R.layout.widget_follow_item, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetFollowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the result is never attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetFollowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach set to false yields a detached root.
    return ViewDataBinding.<WidgetFollowItemBinding>inflateInternal(inflater, R.layout.widget_follow_item, null, false, component);
  }

  @NonNull
  public static WidgetFollowItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetFollowItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this view and widget_follow_item is of this type.
    return (WidgetFollowItemBinding)bind(component, view, R.layout.widget_follow_item);
  }
}
