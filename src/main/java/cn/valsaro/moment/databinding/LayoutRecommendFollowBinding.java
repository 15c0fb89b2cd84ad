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
import cn.valsaro.moment.widget.RecommendFollowContainerWidget;

/**
 * Typed holder for the views of layout_recommend_follow: the users recommended to follow, with a refresh button.
 */
public abstract class LayoutRecommendFollowBinding extends ViewDataBinding {
  @NonNull
  public final TextView refresh;

  @NonNull
  public final RecommendFollowContainerWidget rfContainer;

  protected LayoutRecommendFollowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView refresh,
      RecommendFollowContainerWidget rfContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refresh = refresh;
    this.rfContainer = rfContainer;
  }

  @NonNull
  public static LayoutRecommendFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRecommendFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutRecommendFollowBinding>inflateInternal(inflater, R.layout.layout_recommend_follow, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutRecommendFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutRecommendFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutRecommendFollowBinding>inflateInternal(inflater, R.layout.layout_recommend_follow, null, false, component);
  }

  public static LayoutRecommendFollowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutRecommendFollowBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_recommend_follow instead of inflating a new one.
    return (LayoutRecommendFollowBinding)bind(component, view, R.layout.layout_recommend_follow);
  }
}
