/*
 * Declares the bindable shape of the view_follow_state layout: a FollowView in fvUnfollowed, an
 * AppCompatImageView in ivFollowed, and a FollowViewModel variable. setViewModel is abstract, so
 * how a new model reaches the views is left to the subclass. getViewModel returns the stored
 * field, which is null until set. All static inflate and bind overloads go through the
 * data-binding base class for layout view_follow_state. Those without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.FollowView;
import cn.valsaro.moment.widget.FollowViewModel;

public abstract class ViewFollowStateBinding extends ViewDataBinding {
  @NonNull
  public final FollowView fvUnfollowed;

  @NonNull
  public final AppCompatImageView ivFollowed;

  @Bindable
  protected FollowViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observed fields to track; it is passed through
   * unchanged.
   */
  protected ViewFollowStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FollowView fvUnfollowed, AppCompatImageView ivFollowed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fvUnfollowed = fvUnfollowed;
    this.ivFollowed = ivFollowed;
  }

  public abstract void setViewModel(@Nullable FollowViewModel viewModel);

  public FollowViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ViewFollowStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewFollowStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewFollowStateBinding>inflateInternal(inflater, R.layout.view_follow_state, root, attachToRoot, component);
  }

  @NonNull
  public static ViewFollowStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewFollowStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attach set to false, the view is built detached and without parent
    // layout parameters.
    return ViewDataBinding.<ViewFollowStateBinding>inflateInternal(inflater, R.layout.view_follow_state, null, false, component);
  }

  @NonNull
  public static ViewFollowStateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewFollowStateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from view_follow_state.
    return (ViewFollowStateBinding)bind(component, view, R.layout.view_follow_state);
  }
}
