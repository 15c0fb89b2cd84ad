/*
 * Declares the data-binding holder for the question detail header layout: twenty public view
 * references plus four bindable variables, which are the answer count text, the better-question
 * text, a SearchQuestionBean question and a formatted date. A subclass implements the abstract
 * setters, records which variables changed and pushes them into the views on a later binding pass;
 * the getters here only read the protected fields. Each static inflate and bind overload that
 * lacks a component fills in DataBindingUtil's default one. All of them then hand the detail
 * header layout resource to ViewDataBinding's inflate or bind helpers.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.search.bean.SearchQuestionBean;
import cn.valsaro.moment.widget.HorizontalRecyclerView;
import cn.valsaro.moment.widget.PostTopicWidget;
import cn.valsaro.moment.widget.PraiseView;
import cn.valsaro.moment.widget.VideoWidget;

public abstract class LayoutMomentQuestionDetailHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clQuestionBetter;

  @NonNull
  public final ConstraintLayout clQuestionCommentHeader;

  @NonNull
  public final ConstraintLayout clQuestionUser;

  @NonNull
  public final LinearLayoutCompat contentTv;

  @NonNull
  public final HorizontalRecyclerView hrvPicture;

  @NonNull
  public final AppCompatImageView ivAvatar;

  @NonNull
  public final PraiseView ivDynamicLikes;

  @NonNull
  public final LinearLayoutCompat llcAnswerSort;

  @NonNull
  public final PostTopicWidget ptwTopic;

  @NonNull
  public final FrameLayout transContainer;

  @NonNull
  public final TextView tvAnswerDefault;

  @NonNull
  public final TextView tvAnswerNew;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDynamicLikes;

  @NonNull
  public final TextView tvLikesPlus;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvQuestionAnswerTotal;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VideoWidget vwVideo;

  /**
   * Bindable backing fields for the four layout variables; the subclass writes them in its setters
   * and reads them when it updates the views.
   */
  @Bindable
  protected String mAnswerNumber;

  @Bindable
  protected String mBetterQuestion;

  @Bindable
  protected SearchQuestionBean mQuestion;

  @Bindable
  protected String mFormatDate;

  /**
   * _localFieldCount sizes the base class's tracking of observable fields; the view arguments are
   * stored unchanged, in the same order as the public fields.
   */
  protected LayoutMomentQuestionDetailHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clQuestionBetter,
      ConstraintLayout clQuestionCommentHeader, ConstraintLayout clQuestionUser,
      LinearLayoutCompat contentTv, HorizontalRecyclerView hrvPicture, AppCompatImageView ivAvatar,
      PraiseView ivDynamicLikes, LinearLayoutCompat llcAnswerSort, PostTopicWidget ptwTopic,
      FrameLayout transContainer, TextView tvAnswerDefault, TextView tvAnswerNew, TextView tvDate,
      TextView tvDescription, TextView tvDynamicLikes, TextView tvLikesPlus, TextView tvNickname,
      TextView tvQuestionAnswerTotal, TextView tvTitle, VideoWidget vwVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clQuestionBetter = clQuestionBetter;
    this.clQuestionCommentHeader = clQuestionCommentHeader;
    this.clQuestionUser = clQuestionUser;
    this.contentTv = contentTv;
    this.hrvPicture = hrvPicture;
    this.ivAvatar = ivAvatar;
    this.ivDynamicLikes = ivDynamicLikes;
    this.llcAnswerSort = llcAnswerSort;
    this.ptwTopic = ptwTopic;
    this.transContainer = transContainer;
    this.tvAnswerDefault = tvAnswerDefault;
    this.tvAnswerNew = tvAnswerNew;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvDynamicLikes = tvDynamicLikes;
    this.tvLikesPlus = tvLikesPlus;
    this.tvNickname = tvNickname;
    this.tvQuestionAnswerTotal = tvQuestionAnswerTotal;
    this.tvTitle = tvTitle;
    this.vwVideo = vwVideo;
  }

  /**
   * Abstract, so the implementing class can record the change and schedule a rebind; the getter
   * below only returns what that setter stored.
   */
  public abstract void setAnswerNumber(@Nullable String answerNumber);

  @Nullable
  public String getAnswerNumber() {
    return mAnswerNumber;
  }

  public abstract void setBetterQuestion(@Nullable String betterQuestion);

  @Nullable
  public String getBetterQuestion() {
    return mBetterQuestion;
  }

  public abstract void setQuestion(@Nullable SearchQuestionBean question);

  @Nullable
  public SearchQuestionBean getQuestion() {
    return mQuestion;
  }

  public abstract void setFormatDate(@Nullable String formatDate);

  @Nullable
  public String getFormatDate() {
    return mFormatDate;
  }

  @NonNull
  public static LayoutMomentQuestionDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument entry points fill in DataBindingUtil's default component and delegate to
    // the deprecated overloads that take it explicitly.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentQuestionDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent and attachToRoot false, the root is inflated detached, and layout params a
    // parent would supply are not applied.
    return ViewDataBinding.<LayoutMomentQuestionDetailHeaderBinding>inflateInternal(inflater, R.layout.layout_moment_question_detail_header, null, false, bindingComponent);
  }

  @NonNull
  public static LayoutMomentQuestionDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentQuestionDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Attaching, when requested, is left to inflateInternal rather than done by this class.
    return ViewDataBinding.<LayoutMomentQuestionDetailHeaderBinding>inflateInternal(inflater, R.layout.layout_moment_question_detail_header, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LayoutMomentQuestionDetailHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutMomentQuestionDetailHeaderBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds an already inflated view by pairing it with the detail header layout resource and
    // casting the returned binding to this type.
    return (LayoutMomentQuestionDetailHeaderBinding)bind(bindingComponent, view, R.layout.layout_moment_question_detail_header);
  }
}
