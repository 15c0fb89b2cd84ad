/*
 * Declares the typed handle for the widget_post_question_answer layout. It holds the five child
 * views the layout exposes and the QuestionAnswerWidgetBean that feeds them. Callers get an
 * instance in one of two ways: the inflate overloads build the view tree from the layout resource,
 * and bind wraps a view tree that already exists. Both paths return the concrete subclass that the
 * data binding library registers for this layout. That subclass implements setMsg, which stores
 * the bean that getMsg returns and schedules a rebind.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.search.bean.QuestionAnswerWidgetBean;

public abstract class WidgetPostQuestionAnswerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clUserAvatar;

  @NonNull
  public final ImageView ivUserBrowse;

  @NonNull
  public final TextView tvUserAsk;

  @NonNull
  public final TextView tvUserAttend;

  @NonNull
  public final TextView tvUserBrowse;

  /**
   * The bean behind every bound text and visibility in the layout. Only the subclass's setMsg
   * writes it, and it is null until then.
   */
  @Bindable
  protected QuestionAnswerWidgetBean mMsg;

  /**
   * The views arrive already located in the inflated tree. _localFieldCount is the number of
   * observable fields the subclass tracks, and the subclass passes 0.
   */
  protected WidgetPostQuestionAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clUserAvatar, ImageView ivUserBrowse, TextView tvUserAsk, TextView tvUserAttend,
      TextView tvUserBrowse) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clUserAvatar = clUserAvatar;
    this.ivUserBrowse = ivUserBrowse;
    this.tvUserAsk = tvUserAsk;
    this.tvUserAttend = tvUserAttend;
    this.tvUserBrowse = tvUserBrowse;
  }

  public abstract void setMsg(@Nullable QuestionAnswerWidgetBean msg);

  @Nullable
  public QuestionAnswerWidgetBean getMsg() {
    return mMsg;
  }

  @NonNull
  public static WidgetPostQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetPostQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, and the returned tree is
    // not added to it.
    return ViewDataBinding.<WidgetPostQuestionAnswerBinding>inflateInternal(inflater, R.layout.widget_post_question_answer, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetPostQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetPostQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view gets no parent layout parameters
    // until it is added somewhere later.
    return ViewDataBinding.<WidgetPostQuestionAnswerBinding>inflateInternal(inflater, R.layout.widget_post_question_answer, null, false, component);
  }

  public static WidgetPostQuestionAnswerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetPostQuestionAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding class to create for this view tree. The result
    // comes back as a general binding, so it is cast to this type.
    return (WidgetPostQuestionAnswerBinding)bind(component, view, R.layout.widget_post_question_answer);
  }
}
