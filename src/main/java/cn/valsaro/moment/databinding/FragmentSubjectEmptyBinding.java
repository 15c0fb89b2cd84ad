package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;
import cn.valsaro.moment.subject.detail.SubjectDetailViewModel;

/**
 * Typed holder for the views of fragment_subject_empty: the page shown for a deleted subject, with the message the server gave.
 */
public abstract class FragmentSubjectEmptyBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvEmptyDesc;

  @Bindable
  protected SubjectDetailViewModel mViewModel;

  protected FragmentSubjectEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvEmptyDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvEmptyDesc = tvEmptyDesc;
  }

  public abstract void setViewModel(@Nullable SubjectDetailViewModel viewModel);

  @Nullable
  public SubjectDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSubjectEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubjectEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSubjectEmptyBinding>inflateInternal(inflater, R.layout.fragment_subject_empty, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubjectEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubjectEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSubjectEmptyBinding>inflateInternal(inflater, R.layout.fragment_subject_empty, null, false, component);
  }

  public static FragmentSubjectEmptyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSubjectEmptyBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_subject_empty instead of inflating a new one.
    return (FragmentSubjectEmptyBinding)bind(component, view, R.layout.fragment_subject_empty);
  }
}
