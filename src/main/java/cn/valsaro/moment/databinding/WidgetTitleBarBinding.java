/*
 * Holds typed references to the widget_title_bar views: a title text, a "more" text and a "more"
 * icon. It also holds one bindable TitleBar that supplies the two texts. setTitleBar is abstract
 * so the concrete binding can mark itself dirty and schedule the view update, while getTitleBar
 * returns the stored field. The static inflate and bind methods get the instance from the
 * data-binding runtime using the layout id and, when none is passed, DataBindingUtil's default
 * component.
 */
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
import cn.valsaro.moment.data.bean.TitleBar;

public abstract class WidgetTitleBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSubjectMore;

  @NonNull
  public final TextView tvSubjectMore;

  @NonNull
  public final TextView tvSubjectTitle;

  /**
   * When this is null, both text views are set to null on the next binding pass.
   */
  @Bindable
  protected TitleBar mTitleBar;

  /**
   * The references are final. ivSubjectMore is not updated by the binding and is exposed only for
   * callers to use directly.
   */
  protected WidgetTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSubjectMore, TextView tvSubjectMore, TextView tvSubjectTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSubjectMore = ivSubjectMore;
    this.tvSubjectMore = tvSubjectMore;
    this.tvSubjectTitle = tvSubjectTitle;
  }

  public abstract void setTitleBar(@Nullable TitleBar titleBar);

  @Nullable
  public TitleBar getTitleBar() {
    return mTitleBar;
  }

  @NonNull
  public static WidgetTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, root only supplies layout parameters. With
    // true, the view is added to it.
    return ViewDataBinding.<WidgetTitleBarBinding>inflateInternal(inflater, R.layout.widget_title_bar, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false leave the inflated view detached and without container layout
    // parameters.
    return ViewDataBinding.<WidgetTitleBarBinding>inflateInternal(inflater, R.layout.widget_title_bar, null, false, component);
  }

  public static WidgetTitleBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetTitleBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of widget_title_bar for the cast to this type to be valid.
    return (WidgetTitleBarBinding)bind(component, view, R.layout.widget_title_bar);
  }
}
