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
import cn.valsaro.moment.widget.HorizontalRecyclerView;

/**
 * Typed holder for the views of layout_subject: a subject with its title, "more" link and the row of its summaries.
 */
public abstract class LayoutSubjectBinding extends ViewDataBinding {
  @NonNull
  public final HorizontalRecyclerView hrvSummary;

  @NonNull
  public final ImageView ivSubjectMore;

  @NonNull
  public final TextView tvSubjectMore;

  @NonNull
  public final TextView tvSubjectTitle;

  @Bindable
  protected Subject mSubject;

  protected LayoutSubjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalRecyclerView hrvSummary,
      ImageView ivSubjectMore,
      TextView tvSubjectMore,
      TextView tvSubjectTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hrvSummary = hrvSummary;
    this.ivSubjectMore = ivSubjectMore;
    this.tvSubjectMore = tvSubjectMore;
    this.tvSubjectTitle = tvSubjectTitle;
  }

  public abstract void setSubject(@Nullable Subject subject);

  @Nullable
  public Subject getSubject() {
    return mSubject;
  }

  @NonNull
  public static LayoutSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutSubjectBinding>inflateInternal(inflater, R.layout.layout_subject, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutSubjectBinding>inflateInternal(inflater, R.layout.layout_subject, null, false, component);
  }

  public static LayoutSubjectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSubjectBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_subject instead of inflating a new one.
    return (LayoutSubjectBinding)bind(component, view, R.layout.layout_subject);
  }
}
