/*
 * Declares the binding for the follow-header layout, exposing one FollowHeaderWidget and no data
 * variables. The inflate overloads go through ViewDataBinding.inflateInternal and the bind
 * overloads through ViewDataBinding.bind, both keyed by this layout's resource id. Overloads
 * without a component pass DataBindingUtil's default one.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.FollowHeaderWidget;

public abstract class LayoutFollowHeaderBinding extends ViewDataBinding {
  @NonNull
  public final FollowHeaderWidget header;

  /**
   * The header view is found and cast by the subclass before this constructor runs, and it is
   * stored once in a final field.
   */
  protected LayoutFollowHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FollowHeaderWidget header) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
  }

  @NonNull
  public static LayoutFollowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFollowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutFollowHeaderBinding>inflateInternal(inflater, R.layout.layout_follow_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFollowHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFollowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attachment, the caller must add the returned root to a view tree
    // itself.
    return ViewDataBinding.<LayoutFollowHeaderBinding>inflateInternal(inflater, R.layout.layout_follow_header, null, false, component);
  }

  @NonNull
  public static LayoutFollowHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFollowHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on the given view and narrows it to this type.
    return (LayoutFollowHeaderBinding)bind(component, view, R.layout.layout_follow_header);
  }
}
