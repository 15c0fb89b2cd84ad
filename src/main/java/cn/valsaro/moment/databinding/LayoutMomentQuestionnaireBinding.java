package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;
import cn.valsaro.support.questionnaire.QuestionnaireCardView;

/**
 * Typed holder for the views of layout_moment_questionnaire: the questionnaire card shown in the feed.
 */
public abstract class LayoutMomentQuestionnaireBinding extends ViewDataBinding {
  @NonNull
  public final QuestionnaireCardView cardView;

  protected LayoutMomentQuestionnaireBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QuestionnaireCardView cardView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
  }

  @NonNull
  public static LayoutMomentQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentQuestionnaireBinding>inflateInternal(inflater, R.layout.layout_moment_questionnaire, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMomentQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentQuestionnaireBinding>inflateInternal(inflater, R.layout.layout_moment_questionnaire, null, false, component);
  }

  public static LayoutMomentQuestionnaireBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMomentQuestionnaireBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_moment_questionnaire instead of inflating a new one.
    return (LayoutMomentQuestionnaireBinding)bind(component, view, R.layout.layout_moment_questionnaire);
  }
}
