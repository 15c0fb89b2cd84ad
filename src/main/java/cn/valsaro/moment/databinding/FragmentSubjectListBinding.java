package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import cn.valsaro.moment.R;
import cn.valsaro.moment.subject.data.Subject;

/**
 * Typed holder for the views of fragment_subject_list: the list of the posts of a subject.
 */
public abstract class FragmentSubjectListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvSubject;

  @Bindable
  protected Subject mSubject;

  protected FragmentSubjectListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvSubject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSubject = rvSubject;
  }

  public abstract void setSubject(@Nullable Subject subject);

  @Nullable
  public Subject getSubject() {
    return mSubject;
  }

  @NonNull
  public static FragmentSubjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSubjectListBinding>inflateInternal(inflater, R.layout.fragment_subject_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubjectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSubjectListBinding>inflateInternal(inflater, R.layout.fragment_subject_list, null, false, component);
  }

  public static FragmentSubjectListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSubjectListBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_subject_list instead of inflating a new one.
    return (FragmentSubjectListBinding)bind(component, view, R.layout.fragment_subject_list);
  }
}
