package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import cn.valsaro.moment.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Typed holder for the views of layout_pager_topics: one page of a topic, its refreshable post list and its empty group.
 */
public abstract class LayoutPagerTopicsBinding extends ViewDataBinding {
  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final RecyclerView rvTopics;

  @NonNull
  public final SmartRefreshLayout srlTopic;

  protected LayoutPagerTopicsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group groupEmpty,
      RecyclerView rvTopics,
      SmartRefreshLayout srlTopic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupEmpty = groupEmpty;
    this.rvTopics = rvTopics;
    this.srlTopic = srlTopic;
  }

  @NonNull
  public static LayoutPagerTopicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPagerTopicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutPagerTopicsBinding>inflateInternal(inflater, R.layout.layout_pager_topics, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPagerTopicsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPagerTopicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutPagerTopicsBinding>inflateInternal(inflater, R.layout.layout_pager_topics, null, false, component);
  }

  public static LayoutPagerTopicsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPagerTopicsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_pager_topics instead of inflating a new one.
    return (LayoutPagerTopicsBinding)bind(component, view, R.layout.layout_pager_topics);
  }
}
