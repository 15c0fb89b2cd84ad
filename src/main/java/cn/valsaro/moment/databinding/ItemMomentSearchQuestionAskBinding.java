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
 * Typed holder for the views of item_moment_search_question_ask: the "ask this question" row at the end of the question results.
 */
public abstract class ItemMomentSearchQuestionAskBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvQuestionAsk;

  protected ItemMomentSearchQuestionAskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvQuestionAsk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvQuestionAsk = tvQuestionAsk;
  }

  @NonNull
  public static ItemMomentSearchQuestionAskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchQuestionAskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchQuestionAskBinding>inflateInternal(inflater, R.layout.item_moment_search_question_ask, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentSearchQuestionAskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentSearchQuestionAskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMomentSearchQuestionAskBinding>inflateInternal(inflater, R.layout.item_moment_search_question_ask, null, false, component);
  }

  public static ItemMomentSearchQuestionAskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentSearchQuestionAskBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_moment_search_question_ask instead of inflating a new one.
    return (ItemMomentSearchQuestionAskBinding)bind(component, view, R.layout.item_moment_search_question_ask);
  }
}
