/*
 * Declares the back, collect and forward image views and two bindable variables for the
 * layout_subject_title layout: a nullable Boolean for title bar visibility and a
 * SubjectDetailViewModel. Their setters are left to a concrete subclass. The static inflate and
 * bind factories all pass R.layout.layout_subject_title to ViewDataBinding. The overloads without
 * a component argument use DataBindingUtil's default component.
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
import cn.valsaro.moment.subject.detail.SubjectDetailViewModel;

public abstract class LayoutSubjectTitleBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivCollect;

  @NonNull
  public final AppCompatImageView ivForward;

  /**
   * Boxed, so an unset value stays null. The implementation in this package unboxes null to false.
   */
  @Bindable
  protected Boolean mTitleBarVisible;

  /**
   * Source of the click handlers and of the favorite and delete LiveData that the implementation
   * observes.
   */
  @Bindable
  protected SubjectDetailViewModel mViewModel;

  /**
   * The image views come already located in the inflated hierarchy. _localFieldCount sizes the
   * base class's table of observed fields.
   */
  protected LayoutSubjectTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivBack, AppCompatImageView ivCollect, AppCompatImageView ivForward) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.ivCollect = ivCollect;
    this.ivForward = ivForward;
  }

  /**
   * Null is accepted and is treated the same as false by the implementation here.
   */
  public abstract void setTitleBarVisible(@Nullable Boolean titleBarVisible);

  @Nullable
  public Boolean getTitleBarVisible() {
    return mTitleBarVisible;
  }

  /**
   * A null model is allowed. The implementation then ignores clicks and treats favorite and delete
   * as unset.
   */
  public abstract void setViewModel(@Nullable SubjectDetailViewModel viewModel);

  @Nullable
  public SubjectDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutSubjectTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSubjectTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and, when attachToRoot is true, becomes the parent of the
    // inflated view.
    return ViewDataBinding.<LayoutSubjectTitleBinding>inflateInternal(inflater, R.layout.layout_subject_title, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSubjectTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSubjectTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root must be added to a hierarchy by the caller.
    return ViewDataBinding.<LayoutSubjectTitleBinding>inflateInternal(inflater, R.layout.layout_subject_title, null, false, component);
  }

  public static LayoutSubjectTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSubjectTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from layout_subject_title; the result is cast to this class.
    return (LayoutSubjectTitleBinding)bind(component, view, R.layout.layout_subject_title);
  }
}
