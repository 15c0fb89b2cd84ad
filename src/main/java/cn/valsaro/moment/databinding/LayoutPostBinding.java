package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.PostActivityView;
import cn.valsaro.moment.widget.PostDynamicWidget;
import cn.valsaro.moment.widget.PostGridWidget;
import cn.valsaro.moment.widget.PostRoadBookView;
import cn.valsaro.moment.widget.PostTopicContainerWidget;
import cn.valsaro.moment.widget.PostUserInfoWidget;
import cn.valsaro.moment.widget.VideoWidget;

/**
 * Typed holder for the views of layout_post: a post of the feed with its author, text, translation, pictures or video, topics, road book, activity and its like/comment/forward bar.
 */
public abstract class LayoutPostBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final PostActivityView pwActivity;

  @NonNull
  public final PostDynamicWidget pwDynamic;

  @NonNull
  public final PostGridWidget pwGrid;

  @NonNull
  public final PostRoadBookView pwRoadbook;

  @NonNull
  public final TextView pwText;

  @NonNull
  public final PostTopicContainerWidget pwTopicContainer;

  @NonNull
  public final PostUserInfoWidget pwUserInfo;

  @NonNull
  public final FrameLayout transContainer;

  @NonNull
  public final VideoWidget vwVideo;

  protected LayoutPostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout footerContainer,
      PostActivityView pwActivity,
      PostDynamicWidget pwDynamic,
      PostGridWidget pwGrid,
      PostRoadBookView pwRoadbook,
      TextView pwText,
      PostTopicContainerWidget pwTopicContainer,
      PostUserInfoWidget pwUserInfo,
      FrameLayout transContainer,
      VideoWidget vwVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerContainer = footerContainer;
    this.pwActivity = pwActivity;
    this.pwDynamic = pwDynamic;
    this.pwGrid = pwGrid;
    this.pwRoadbook = pwRoadbook;
    this.pwText = pwText;
    this.pwTopicContainer = pwTopicContainer;
    this.pwUserInfo = pwUserInfo;
    this.transContainer = transContainer;
    this.vwVideo = vwVideo;
  }

  @NonNull
  public static LayoutPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutPostBinding>inflateInternal(inflater, R.layout.layout_post, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutPostBinding>inflateInternal(inflater, R.layout.layout_post, null, false, component);
  }

  public static LayoutPostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPostBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from layout_post instead of inflating a new one.
    return (LayoutPostBinding)bind(component, view, R.layout.layout_post);
  }
}
