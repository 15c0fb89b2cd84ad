/*
 * Gives typed access to the views of the fragment_moment_question_detail layout and to the two
 * variables that layout binds: the bottom bar data and an event handler. Static inflate and bind
 * methods build an instance from the layout resource or from an existing view tree through the
 * ViewDataBinding helpers. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its deprecated counterpart. The subclass those helpers
 * return supplies the constructor arguments and implements both setters, which store into the
 * protected fields that the getters read back.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.commonres.widget.EmptyView;
import cn.valsaro.moment.R;
import cn.valsaro.moment.question.bean.QuestionDetailBottomData;
import cn.valsaro.moment.question.detail.IBottomEventHandler;
import cn.valsaro.moment.widget.HorizontalRecyclerView;
import cn.valsaro.moment.widget.PlusAnimeView;
import cn.valsaro.moment.widget.PraiseView;
import cn.valsaro.moment.widget.RefreshFooterView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class FragmentMomentQuestionDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAnswer;

  @NonNull
  public final ConstraintLayout clBottomInput;

  @NonNull
  public final ConstraintLayout clBottomInputInner;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clTitleLayout;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final EditText etReplyAnswer;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgRight;

  @NonNull
  public final ImageView imgRight2;

  @NonNull
  public final AppCompatImageView ivAnswer;

  @NonNull
  public final AppCompatImageView ivForward;

  @NonNull
  public final PraiseView ivPraise;

  @NonNull
  public final ImageView ivTitleRight;

  /**
   * Unlike the other view fields this is nullable: it is the binding of the included no-network
   * layout, and it is null when that include is not found in the inflated tree.
   */
  @Nullable
  public final LayoutMomentNoNetworkBinding layoutNetworkError;

  @NonNull
  public final PlusAnimeView plusAnime;

  @NonNull
  public final HorizontalRecyclerView recyclerView;

  @NonNull
  public final RefreshFooterView refreshFooter;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  @NonNull
  public final AppCompatTextView tvAnswer;

  @NonNull
  public final AppCompatTextView tvForward;

  @NonNull
  public final AppCompatTextView tvPraise;

  @NonNull
  public final TextView tvReplyAnswer;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vInputTop;

  /**
   * The subclass's setBottomData writes this field; it supplies the forward text, the likes text
   * and the praised state shown in the bottom bar.
   */
  @Bindable
  protected QuestionDetailBottomData mBottomData;

  /**
   * Receives the answer, forward and praise clicks from the bottom bar. It is read at click time,
   * so it can be replaced after the views are bound.
   */
  @Bindable
  protected IBottomEventHandler mHandler;

  /**
   * Stores each reference exactly as passed and does no lookup of its own. The caller resolves the
   * views and passes them in this parameter order, and _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected FragmentMomentQuestionDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clAnswer, ConstraintLayout clBottomInput,
      ConstraintLayout clBottomInputInner, ConstraintLayout clContent,
      ConstraintLayout clTitleLayout, EmptyView emptyView, EditText etReplyAnswer,
      ImageView imgBack, ImageView imgRight, ImageView imgRight2, AppCompatImageView ivAnswer,
      AppCompatImageView ivForward, PraiseView ivPraise, ImageView ivTitleRight,
      LayoutMomentNoNetworkBinding layoutNetworkError, PlusAnimeView plusAnime,
      HorizontalRecyclerView recyclerView, RefreshFooterView refreshFooter,
      SmartRefreshLayout swipeRefresh, AppCompatTextView tvAnswer, AppCompatTextView tvForward,
      AppCompatTextView tvPraise, TextView tvReplyAnswer, TextView tvTitle, View vInputTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAnswer = clAnswer;
    this.clBottomInput = clBottomInput;
    this.clBottomInputInner = clBottomInputInner;
    this.clContent = clContent;
    this.clTitleLayout = clTitleLayout;
    this.emptyView = emptyView;
    this.etReplyAnswer = etReplyAnswer;
    this.imgBack = imgBack;
    this.imgRight = imgRight;
    this.imgRight2 = imgRight2;
    this.ivAnswer = ivAnswer;
    this.ivForward = ivForward;
    this.ivPraise = ivPraise;
    this.ivTitleRight = ivTitleRight;
    this.layoutNetworkError = layoutNetworkError;
    this.plusAnime = plusAnime;
    this.recyclerView = recyclerView;
    this.refreshFooter = refreshFooter;
    this.swipeRefresh = swipeRefresh;
    this.tvAnswer = tvAnswer;
    this.tvForward = tvForward;
    this.tvPraise = tvPraise;
    this.tvReplyAnswer = tvReplyAnswer;
    this.tvTitle = tvTitle;
    this.vInputTop = vInputTop;
  }

  /**
   * Abstract so that the concrete binding can mark the data dirty and schedule a rebind, rather
   * than only storing the value.
   */
  public abstract void setBottomData(@Nullable QuestionDetailBottomData bottomData);

  /**
   * Returns the last value given to setBottomData, or null if none was set.
   */
  @Nullable
  public QuestionDetailBottomData getBottomData() {
    return mBottomData;
  }

  public abstract void setHandler(@Nullable IBottomEventHandler handler);

  @Nullable
  public IBottomEventHandler getHandler() {
    return mHandler;
  }

  /**
   * Inflates with the default binding component; when attachToRoot is true the new root view is
   * added to root, as with LayoutInflater.
   */
  @NonNull
  public static FragmentMomentQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMomentQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMomentQuestionDetailBinding>inflateInternal(inflater, R.layout.fragment_moment_question_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is detached and the caller must add
   * binding.getRoot() to a parent itself.
   */
  @NonNull
  public static FragmentMomentQuestionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMomentQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMomentQuestionDetailBinding>inflateInternal(inflater, R.layout.fragment_moment_question_detail, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from fragment_moment_question_detail instead of inflating a
   * new one.
   */
  public static FragmentMomentQuestionDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMomentQuestionDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if the view was inflated from this layout id, so the binding found for
    // it is this class's subtype.
    return (FragmentMomentQuestionDetailBinding)bind(component, view, R.layout.fragment_moment_question_detail);
  }
}
