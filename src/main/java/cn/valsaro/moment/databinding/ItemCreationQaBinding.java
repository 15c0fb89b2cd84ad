/*
 * Declares typed handles to the views of the item_creation_qa row and two bindable variables: a
 * click handler and a question item. Callers get an instance through inflate or bind. Each of
 * these passes R.layout.item_creation_qa to the ViewDataBinding base, which creates the concrete
 * subclass. That subclass fills the public view fields through the protected constructor and
 * implements both setters. The getters return whatever the last setter call stored in mHandler and
 * mQaItem.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.myspace.creation.IQAItem;
import cn.valsaro.moment.myspace.creation.QAContentAdapter;
import cn.valsaro.moment.widget.PraiseView;

public abstract class ItemCreationQaBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final View dividerView;

  @NonNull
  public final FrameLayout flImgContainer;

  @NonNull
  public final AppCompatImageView ivComments;

  @NonNull
  public final PraiseView ivLikes;

  @NonNull
  public final AppCompatImageView ivThumbnail;

  @NonNull
  public final AppCompatTextView tvComments;

  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final AppCompatTextView tvLikes;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Target for row and like-button clicks. The subclass reads it only when a click fires, so while
   * it is null, clicks do nothing.
   */
  @Bindable
  protected QAContentAdapter.EventHandler mHandler;

  /**
   * Source of every text, image and visibility in the row. While it is null, the subclass binds
   * default values instead of reading fields.
   */
  @Bindable
  protected IQAItem mQaItem;

  protected ItemCreationQaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clTop, View dividerView, FrameLayout flImgContainer,
      AppCompatImageView ivComments, PraiseView ivLikes, AppCompatImageView ivThumbnail,
      AppCompatTextView tvComments, AppCompatTextView tvContent, AppCompatTextView tvLikes,
      AppCompatTextView tvTime, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTop = clTop;
    this.dividerView = dividerView;
    this.flImgContainer = flImgContainer;
    this.ivComments = ivComments;
    this.ivLikes = ivLikes;
    this.ivThumbnail = ivThumbnail;
    this.tvComments = tvComments;
    this.tvContent = tvContent;
    this.tvLikes = tvLikes;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  /**
   * Implemented by the subclass, which also marks the change dirty and schedules a rebind. Writing
   * mHandler directly would skip both steps.
   */
  public abstract void setHandler(@Nullable QAContentAdapter.EventHandler handler);

  @Nullable
  public QAContentAdapter.EventHandler getHandler() {
    return mHandler;
  }

  public abstract void setQaItem(@Nullable IQAItem qaItem);

  @Nullable
  public IQAItem getQaItem() {
    return mQaItem;
  }

  /**
   * Inflates item_creation_qa and attaches it to root only when attachToRoot is true. root may be
   * null.
   */
  @NonNull
  public static ItemCreationQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCreationQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCreationQaBinding>inflateInternal(inflater, R.layout.item_creation_qa, root, attachToRoot, component);
  }

  /**
   * Same as the three-argument form with a null root and attachToRoot false, so the view is left
   * unattached.
   */
  @NonNull
  public static ItemCreationQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCreationQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCreationQaBinding>inflateInternal(inflater, R.layout.item_creation_qa, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_creation_qa instead of inflating a new one. The cast
   * depends on the view coming from that layout.
   */
  public static ItemCreationQaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCreationQaBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemCreationQaBinding)bind(component, view, R.layout.item_creation_qa);
  }
}
