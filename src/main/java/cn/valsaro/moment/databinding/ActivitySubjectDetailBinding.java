/*
 * Binds the activity_subject_detail layout to a SubjectDetailViewModel. It holds typed references
 * to that layout's frame containers, its scroll view and its included title binding. Static
 * factories either inflate the layout or wrap a view already inflated from it. A subclass supplies
 * setViewModel and the work of pushing view model state into the views, so callers get an instance
 * from inflate or bind and then set the view model.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.subject.detail.SubjectDetailViewModel;

public abstract class ActivitySubjectDetailBinding extends ViewDataBinding {
  /**
   * Null until setViewModel stores one; getViewModel returns it as is.
   */
  @Bindable
  protected SubjectDetailViewModel mViewModel;

  public final FrameLayout flContentContainer;

  public final FrameLayout flFullPageContainer;

  public final FrameLayout flTitleContainer;

  /**
   * Child binding for the included title layout, reached through this field rather than through
   * separate view fields.
   */
  public final LayoutSubjectTitleBinding include;

  public final NestedScrollView nestScroll;

  /**
   * The view arguments arrive already resolved from the inflated tree; _localFieldCount tells the
   * base class how many observed values it must track for this layout.
   */
  protected ActivitySubjectDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContentContainer, FrameLayout flFullPageContainer,
      FrameLayout flTitleContainer, LayoutSubjectTitleBinding include,
      NestedScrollView nestScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContentContainer = flContentContainer;
    this.flFullPageContainer = flFullPageContainer;
    this.flTitleContainer = flTitleContainer;
    this.include = include;
    this.nestScroll = nestScroll;
  }

  public abstract void setViewModel(SubjectDetailViewModel viewModel);

  public SubjectDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivitySubjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, so the layout resource id appears only in the
    // component overloads.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySubjectDetailBinding>inflateInternal(inflater, R.layout.activity_subject_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubjectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySubjectDetailBinding>inflateInternal(inflater, R.layout.activity_subject_detail, null, false, component);
  }

  public static ActivitySubjectDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubjectDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_subject_detail, since that layout id
    // selects which binding is built.
    return (ActivitySubjectDetailBinding)bind(component, view, R.layout.activity_subject_detail);
  }
}
