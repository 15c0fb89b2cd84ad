package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.DanMuView;
import cn.valsaro.moment.widget.YYTopicWidget;

/**
 * Typed holder for the views of layout_moment_tpoic: the topic entry of the feed, either a titled ranked list or a scrolling danmu row.
 */
public abstract class LayoutMomentTpoicBinding extends ViewDataBinding {
  @NonNull
  public final TextView containerTitle;

  @NonNull
  public final LinearLayout containerVer;

  @NonNull
  public final FrameLayout danMuContainer;

  @NonNull
  public final DanMuView danMuView;

  @NonNull
  public final YYTopicWidget yyTopic;

  protected LayoutMomentTpoicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView containerTitle,
      LinearLayout containerVer,
      FrameLayout danMuContainer,
      DanMuView danMuView,
      YYTopicWidget yyTopic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerTitle = containerTitle;
    this.containerVer = containerVer;
    this.danMuContainer = danMuContainer;
    this.danMuView = danMuView;
    this.yyTopic = yyTopic;
  }

  @NonNull
  public static LayoutMomentTpoicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentTpoicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentTpoicBinding>inflateInternal(inflater, R.layout.layout_moment_tpoic, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutMomentTpoicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentTpoicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutMomentTpoicBinding>inflateInternal(inflater, R.layout.layout_moment_tpoic, null, false, component);
  }

  public static LayoutMomentTpoicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutMomentTpoicBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_moment_tpoic instead of inflating a new one.
    return (LayoutMomentTpoicBinding)bind(component, view, R.layout.layout_moment_tpoic);
  }
}
