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
import cn.valsaro.moment.subject.data.Subject;
import cn.valsaro.moment.subject.detail.SubjectDetailViewModel;

/**
 * Typed holder for the views of fragment_subject_desc: the introduction page of a subject with its picture, name and description.
 */
public abstract class FragmentSubjectDescBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSubjectImg;

  @NonNull
  public final TextView tvSubjectDesc;

  @NonNull
  public final TextView tvSubjectName;

  @Bindable
  protected Subject mSubject;

  @Bindable
  protected SubjectDetailViewModel mViewModel;

  protected FragmentSubjectDescBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSubjectImg,
      TextView tvSubjectDesc,
      TextView tvSubjectName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSubjectImg = ivSubjectImg;
    this.tvSubjectDesc = tvSubjectDesc;
    this.tvSubjectName = tvSubjectName;
  }

  public abstract void setSubject(@Nullable Subject subject);

  @Nullable
  public Subject getSubject() {
    return mSubject;
  }

  public abstract void setViewModel(@Nullable SubjectDetailViewModel viewModel);

  @Nullable
  public SubjectDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSubjectDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubjectDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSubjectDescBinding>inflateInternal(inflater, R.layout.fragment_subject_desc, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubjectDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubjectDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSubjectDescBinding>inflateInternal(inflater, R.layout.fragment_subject_desc, null, false, component);
  }

  public static FragmentSubjectDescBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSubjectDescBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_subject_desc instead of inflating a new one.
    return (FragmentSubjectDescBinding)bind(component, view, R.layout.fragment_subject_desc);
  }
}
