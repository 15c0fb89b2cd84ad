package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.PostQuestionAnswerWidget;

/**
 * Typed holder for the views of item_moment_search_question_answer: a question found by search with its picture, description, translation container and answer bar.
 */
public abstract class ItemMomentSearchQuestionAnswerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivHorizontal;

  @NonNull
  public final ImageView ivVideoPlay;

  @NonNull
  public final PostQuestionAnswerWidget pqawBottom;

  @NonNull
  public final FrameLayout transContainer;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvQuestionDescription;

  protected ItemMomentSearchQuestionAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivHorizontal,
      ImageView ivVideoPlay,
      PostQuestionAnswerWidget pqawBottom,
      FrameLayout transContainer,
      TextView tvQuestion,
      TextView tvQuestionDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHorizontal = ivHorizontal;
    this.ivVideoPlay = ivVideoPlay;
    this.pqawBottom = pqawBottom;
    this.transContainer = transContainer;
    this.tvQuestion = tvQuestion;
    this.tvQuestionDescription = tvQuestionDescription;
  }

  @NonNull
  public static ItemMomentSearchQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchQuestionAnswerBinding>inflateInternal(inflater, R.layout.item_moment_search_question_answer, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentSearchQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchQuestionAnswerBinding>inflateInternal(inflater, R.layout.item_moment_search_question_answer, null, false, component);
  }

  public static ItemMomentSearchQuestionAnswerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentSearchQuestionAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_moment_search_question_answer instead of inflating a new one.
    return (ItemMomentSearchQuestionAnswerBinding)bind(component, view, R.layout.item_moment_search_question_answer);
  }
}
