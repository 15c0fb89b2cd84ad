/*
 * Holds typed references to the views of the item_moment_question_comment layout, plus two
 * bindable values: a comment bean and a formatted date string. The static inflate and bind methods
 * pass the layout id to ViewDataBinding, so each one returns whichever subclass the data binding
 * library maps to that layout. The setters are abstract, and a subclass such as
 * ItemMomentQuestionCommentBindingImpl below stores each value and schedules a rebind. The getters
 * return whatever the last setter call stored, which is null before any call.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.R;
import cn.valsaro.moment.question.bean.QuestionAnswerCommentBean;

public abstract class ItemMomentQuestionCommentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat llcCommentHeader;

  @NonNull
  public final FrameLayout transContainer;

  @NonNull
  public final TextView tvCommentContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvReplyNickname;

  /**
   * Stored by the subclass's setFormatDate and read back by getFormatDate; only the date view
   * depends on it.
   */
  @Bindable
  protected String mFormatDate;

  /**
   * Stored by the subclass's setComment; the nickname, content and reply views are all derived
   * from it.
   */
  @Bindable
  protected QuestionAnswerCommentBean mComment;

  /**
   * The view arguments must be views already found in the inflated tree, because these fields are
   * final and a binding stays tied to that one hierarchy.
   */
  protected ItemMomentQuestionCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat llcCommentHeader, FrameLayout transContainer, TextView tvCommentContent,
      TextView tvDate, TextView tvNickname, TextView tvReplyNickname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llcCommentHeader = llcCommentHeader;
    this.transContainer = transContainer;
    this.tvCommentContent = tvCommentContent;
    this.tvDate = tvDate;
    this.tvNickname = tvNickname;
    this.tvReplyNickname = tvReplyNickname;
  }

  public abstract void setFormatDate(@Nullable String formatDate);

  @Nullable
  public String getFormatDate() {
    return mFormatDate;
  }

  public abstract void setComment(@Nullable QuestionAnswerCommentBean comment);

  @Nullable
  public QuestionAnswerCommentBean getComment() {
    return mComment;
  }

  @NonNull
  public static ItemMomentQuestionCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which may be null if none was ever
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentQuestionCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and attaches it to root only when attachToRoot is true;
    // the cast relies on the layout being mapped to this type.
    return ViewDataBinding.<ItemMomentQuestionCommentBinding>inflateInternal(inflater, R.layout.item_moment_question_comment, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMomentQuestionCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMomentQuestionCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the returned root is detached and its own layout params
    // are not resolved against any parent.
    return ViewDataBinding.<ItemMomentQuestionCommentBinding>inflateInternal(inflater, R.layout.item_moment_question_comment, null, false, component);
  }

  public static ItemMomentQuestionCommentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMomentQuestionCommentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Maps an existing view instead of inflating one, so the view must have come from
    // item_moment_question_comment for the cast to hold.
    return (ItemMomentQuestionCommentBinding)bind(component, view, R.layout.item_moment_question_comment);
  }
}
