/*
 * Holds the typed view references and the bindable summary variable for the layout_subject_summary
 * layout, and leaves setSummary to a concrete subclass that pushes values into the views. Every
 * static inflate and bind factory reaches ViewDataBinding with R.layout.layout_subject_summary,
 * directly or through an overload. The overloads without a component argument pass
 * DataBindingUtil's default component.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.subject.data.SubjectContent;

public abstract class LayoutSubjectSummaryBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView icSubject;

  @NonNull
  public final ImageView ivSummary;

  @NonNull
  public final TextView tvTitle;

  /**
   * Last value given to setSummary. getSummary returns it as stored, including null.
   */
  @Bindable
  protected SubjectContent mSummary;

  /**
   * The three views arrive already located in the inflated hierarchy. _localFieldCount tells the
   * base class how many observed fields the subclass tracks.
   */
  protected LayoutSubjectSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView icSubject, ImageView ivSummary, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icSubject = icSubject;
    this.ivSummary = ivSummary;
    this.tvTitle = tvTitle;
  }

  /**
   * The implementation in this package stores the value, marks it dirty and schedules a rebind
   * instead of touching the views at once.
   */
  public abstract void setSummary(@Nullable SubjectContent summary);

  @Nullable
  public SubjectContent getSummary() {
    return mSummary;
  }

  @NonNull
  public static LayoutSubjectSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSubjectSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and, when attachToRoot is true, becomes the parent of the
    // inflated view.
    return ViewDataBinding.<LayoutSubjectSummaryBinding>inflateInternal(inflater, R.layout.layout_subject_summary, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutSubjectSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutSubjectSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must add the returned root view to a hierarchy itself.
    return ViewDataBinding.<LayoutSubjectSummaryBinding>inflateInternal(inflater, R.layout.layout_subject_summary, null, false, component);
  }

  public static LayoutSubjectSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutSubjectSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view already inflated from layout_subject_summary. The cast relies on the library
    // returning this layout's binding class for that id.
    return (LayoutSubjectSummaryBinding)bind(component, view, R.layout.layout_subject_summary);
  }
}
