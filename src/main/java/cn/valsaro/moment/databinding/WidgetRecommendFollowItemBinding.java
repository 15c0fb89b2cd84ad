/*
 * Declares the typed views and bindable state of the widget_recommend_follow_item layout: an
 * avatar, a user name, a best-post line and a follow button. Three variables drive them: a
 * best-post string, a nullable followed flag and a RecommendUserInfo. The setters are abstract so
 * the concrete binding can record dirty bits and schedule a rebind, while the getters just return
 * the stored fields. The static inflate and bind methods obtain the instance through the
 * data-binding runtime with the layout id, defaulting the component from DataBindingUtil.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.RecommendUserInfo;

public abstract class WidgetRecommendFollowItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final TextView tvBestPost;

  @NonNull
  public final TextView tvFollow;

  @NonNull
  public final TextView tvUserName;

  /**
   * Text shown in tvBestPost. The concrete setter notifies BR.bestText when it changes.
   */
  @Bindable
  protected String mBestText;

  /**
   * Boxed and nullable. The binding unboxes it so that null counts as not followed.
   */
  @Bindable
  protected Boolean mIsFollowed;

  /**
   * Supplies the avatar and nickname. A null value binds both views to null.
   */
  @Bindable
  protected RecommendUserInfo mRecommend;

  protected WidgetRecommendFollowItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivAvatar, TextView tvBestPost, TextView tvFollow,
      TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvBestPost = tvBestPost;
    this.tvFollow = tvFollow;
    this.tvUserName = tvUserName;
  }

  /**
   * Implementations store the value, flag it dirty and request a rebind instead of writing to
   * views right away.
   */
  public abstract void setBestText(@Nullable String bestText);

  @Nullable
  public String getBestText() {
    return mBestText;
  }

  public abstract void setIsFollowed(@Nullable Boolean isFollowed);

  @Nullable
  public Boolean getIsFollowed() {
    return mIsFollowed;
  }

  public abstract void setRecommend(@Nullable RecommendUserInfo recommend);

  @Nullable
  public RecommendUserInfo getRecommend() {
    return mRecommend;
  }

  @NonNull
  public static WidgetRecommendFollowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetRecommendFollowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false supplies layout parameters only. With true, the
    // inflated view is added to root.
    return ViewDataBinding.<WidgetRecommendFollowItemBinding>inflateInternal(inflater, R.layout.widget_recommend_follow_item, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetRecommendFollowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetRecommendFollowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root with attachToRoot false yields a detached view without container layout
    // parameters.
    return ViewDataBinding.<WidgetRecommendFollowItemBinding>inflateInternal(inflater, R.layout.widget_recommend_follow_item, null, false, component);
  }

  public static WidgetRecommendFollowItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetRecommendFollowItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of widget_recommend_follow_item for the cast to this type to hold.
    return (WidgetRecommendFollowItemBinding)bind(component, view, R.layout.widget_recommend_follow_item);
  }
}
