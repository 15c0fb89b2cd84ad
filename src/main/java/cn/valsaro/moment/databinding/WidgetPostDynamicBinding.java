/*
 * Abstract data-binding holder for widget_post_dynamic, exposing seven views and one bindable
 * variable, msg, of type DynamicMsg. Subclasses implement setMsg, which must store the value into
 * mMsg for getMsg to return it. The inflate and bind overloads all resolve to ViewDataBinding
 * calls with the widget_post_dynamic layout id. The overloads without a component supply
 * DataBindingUtil's default component.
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
import cn.valsaro.moment.widget.DynamicMsg;
import cn.valsaro.moment.widget.PraiseView;

public abstract class WidgetPostDynamicBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDynamicComment;

  @NonNull
  public final ImageView ivDynamicForward;

  /**
   * ivDynamicLikes is a PraiseView rather than a plain ImageView, so code using it gets the
   * PraiseView type directly.
   */
  @NonNull
  public final PraiseView ivDynamicLikes;

  @NonNull
  public final TextView tvDynamicComment;

  @NonNull
  public final TextView tvDynamicForward;

  @NonNull
  public final TextView tvDynamicLikes;

  @NonNull
  public final TextView tvLikesPlus;

  /**
   * The field is protected so that the subclass setter can write it. It may be null, which is the
   * starting value.
   */
  @Bindable
  protected DynamicMsg mMsg;

  /**
   * The seven views arrive already cast by the subclass, and the constructor stores them without
   * checking.
   */
  protected WidgetPostDynamicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDynamicComment, ImageView ivDynamicForward, PraiseView ivDynamicLikes,
      TextView tvDynamicComment, TextView tvDynamicForward, TextView tvDynamicLikes,
      TextView tvLikesPlus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDynamicComment = ivDynamicComment;
    this.ivDynamicForward = ivDynamicForward;
    this.ivDynamicLikes = ivDynamicLikes;
    this.tvDynamicComment = tvDynamicComment;
    this.tvDynamicForward = tvDynamicForward;
    this.tvDynamicLikes = tvDynamicLikes;
    this.tvLikesPlus = tvLikesPlus;
  }

  /**
   * Implementations store the value in mMsg and schedule a rebind so the texts follow the new
   * message.
   */
  public abstract void setMsg(@Nullable DynamicMsg msg);

  @Nullable
  public DynamicMsg getMsg() {
    // This returns the last value passed to setMsg, or null if none has been set.
    return mMsg;
  }

  @NonNull
  public static WidgetPostDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is filled in here, and the call goes on to the component-taking
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetPostDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here determines both what is inflated and the binding type returned.
    return ViewDataBinding.<WidgetPostDynamicBinding>inflateInternal(inflater, R.layout.widget_post_dynamic, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetPostDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetPostDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, the root comes back detached.
    return ViewDataBinding.<WidgetPostDynamicBinding>inflateInternal(inflater, R.layout.widget_post_dynamic, null, false, component);
  }

  @NonNull
  public static WidgetPostDynamicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WidgetPostDynamicBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding for this view and layout is of this type.
    return (WidgetPostDynamicBinding)bind(component, view, R.layout.widget_post_dynamic);
  }
}
