package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;

/**
 * Typed holder for layout_moment_topic_danmu: the danmu row of topics; its views carry no id the code reads.
 */
public abstract class LayoutMomentTopicDanmuBinding extends ViewDataBinding {
  protected LayoutMomentTopicDanmuBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutMomentTopicDanmuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentTopicDanmuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentTopicDanmuBinding>inflateInternal(inflater, R.layout.layout_moment_topic_danmu, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMomentTopicDanmuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentTopicDanmuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentTopicDanmuBinding>inflateInternal(inflater, R.layout.layout_moment_topic_danmu, null, false, component);
  }

  public static LayoutMomentTopicDanmuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMomentTopicDanmuBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_moment_topic_danmu instead of inflating a new one.
    return (LayoutMomentTopicDanmuBinding)bind(component, view, R.layout.layout_moment_topic_danmu);
  }
}
