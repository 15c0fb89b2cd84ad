package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for the views of item_moment_search_subject_title: one subject or vehicle-category label.
 */
public abstract class ItemMomentSearchSubjectTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvSubject;

  protected ItemMomentSearchSubjectTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvSubject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvSubject = tvSubject;
  }

  @NonNull
  public static ItemMomentSearchSubjectTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchSubjectTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchSubjectTitleBinding>inflateInternal(inflater, R.layout.item_moment_search_subject_title, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentSearchSubjectTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchSubjectTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchSubjectTitleBinding>inflateInternal(inflater, R.layout.item_moment_search_subject_title, null, false, component);
  }

  public static ItemMomentSearchSubjectTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentSearchSubjectTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_moment_search_subject_title instead of inflating a new one.
    return (ItemMomentSearchSubjectTitleBinding)bind(component, view, R.layout.item_moment_search_subject_title);
  }
}
