package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for fragment_subject_title: the title area of a subject page; its views carry no id the code reads.
 */
public abstract class FragmentSubjectTitleBinding extends ViewDataBinding {
  protected FragmentSubjectTitleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentSubjectTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubjectTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSubjectTitleBinding>inflateInternal(inflater, R.layout.fragment_subject_title, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubjectTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubjectTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSubjectTitleBinding>inflateInternal(inflater, R.layout.fragment_subject_title, null, false, component);
  }

  public static FragmentSubjectTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSubjectTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_subject_title instead of inflating a new one.
    return (FragmentSubjectTitleBinding)bind(component, view, R.layout.fragment_subject_title);
  }
}
