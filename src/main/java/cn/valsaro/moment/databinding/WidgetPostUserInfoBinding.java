/*
 * Declares the typed handle for the widget_post_user_info layout. It exposes the avatar, nickname,
 * group title, date, follow and more-options views, the right-side container, and two variables: a
 * PostUserInfo and a preformatted date string. The inflate overloads create the tree from the
 * layout resource, and bind wraps an existing tree. Each returns the concrete subclass that the
 * data binding library registers for the layout. That subclass implements both setters. Each
 * setter stores its value for the matching getter and schedules a rebind. The date's text comes
 * from formatDate, while its visibility comes from PostUserInfo.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.PostUserInfo;
import cn.valsaro.moment.widget.FollowView;

public abstract class WidgetPostUserInfoBinding extends ViewDataBinding {
  @NonNull
  public final FollowView fvAttention;

  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ConstraintLayout rightContainer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTitle;

  /**
   * Supplies every displayed user field and every visibility except the date text. It is null
   * until setUserInfo is called.
   */
  @Bindable
  protected PostUserInfo mUserInfo;

  /**
   * Text shown as is in tvDate. This class does no date formatting of its own.
   */
  @Bindable
  protected String mFormatDate;

  /**
   * _localFieldCount counts the observable fields the subclass tracks, and the subclass passes 0.
   */
  protected WidgetPostUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FollowView fvAttention, AppCompatImageView ivAvatar, ImageView ivMore,
      ConstraintLayout rightContainer, TextView tvDate, TextView tvNickname, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fvAttention = fvAttention;
    this.ivAvatar = ivAvatar;
    this.ivMore = ivMore;
    this.rightContainer = rightContainer;
    this.tvDate = tvDate;
    this.tvNickname = tvNickname;
    this.tvTitle = tvTitle;
  }

  public abstract void setUserInfo(@Nullable PostUserInfo userInfo);

  @Nullable
  public PostUserInfo getUserInfo() {
    return mUserInfo;
  }

  public abstract void setFormatDate(@Nullable String formatDate);

  @Nullable
  public String getFormatDate() {
    return mFormatDate;
  }

  @NonNull
  public static WidgetPostUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetPostUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the tree joins root, or whether root only lends layout
    // parameters.
    return ViewDataBinding.<WidgetPostUserInfoBinding>inflateInternal(inflater, R.layout.widget_post_user_info, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetPostUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetPostUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view has no parent layout parameters until it is attached.
    return ViewDataBinding.<WidgetPostUserInfoBinding>inflateInternal(inflater, R.layout.widget_post_user_info, null, false, component);
  }

  public static WidgetPostUserInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetPostUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class for this tree, and the result is cast to this type.
    return (WidgetPostUserInfoBinding)bind(component, view, R.layout.widget_post_user_info);
  }
}
