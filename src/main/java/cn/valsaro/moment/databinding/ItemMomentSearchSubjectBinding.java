package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for the views of item_moment_search_subject: a subject found by search with its picture, name and description.
 */
public abstract class ItemMomentSearchSubjectBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHorizontal;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvSubjectDescription;

  protected ItemMomentSearchSubjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHorizontal,
      ImageView ivVideoPlay,
      TextView tvSubject,
      TextView tvSubjectDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHorizontal = ivHorizontal;
    this.ivVideoPlay = ivVideoPlay;
    this.tvSubject = tvSubject;
    this.tvSubjectDescription = tvSubjectDescription;
  }

  @NonNull
  public static ItemMomentSearchSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchSubjectBinding>inflateInternal(inflater, R.layout.item_moment_search_subject, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentSearchSubjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchSubjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchSubjectBinding>inflateInternal(inflater, R.layout.item_moment_search_subject, null, false, component);
  }

  public static ItemMomentSearchSubjectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentSearchSubjectBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_moment_search_subject instead of inflating a new one.
    return (ItemMomentSearchSubjectBinding)bind(component, view, R.layout.item_moment_search_subject);
  }
}
