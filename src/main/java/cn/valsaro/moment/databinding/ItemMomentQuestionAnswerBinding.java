/*
 * Exposes typed references to seventeen views of the item_moment_question_answer layout, and
 * declares two bindable variables: a preformatted date string and a QuestionAnswerBean. The
 * setters are abstract, and the subclass both stores the value and schedules a rebind. The getters
 * just return the stored fields and never read the views. Static factories inflate the layout or
 * bind an existing view, ending in inflateInternal or bind with
 * R.layout.item_moment_question_answer and casting the result to this type.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import cn.valsaro.moment.question.bean.QuestionAnswerBean;
import cn.valsaro.moment.question.widget.QuestionAnswerDynamicWidget;
import cn.valsaro.moment.widget.HorizontalRecyclerView;
import cn.valsaro.moment.widget.VideoWidget;

public abstract class ItemMomentQuestionAnswerBinding extends ViewDataBinding {
    // views
    @NonNull
    public final ConstraintLayout clAnswerHeader;
    @NonNull
    public final FrameLayout flAnswer;
    @NonNull
    public final HorizontalRecyclerView hrvComment;
    @NonNull
    public final HorizontalRecyclerView hrvPicture;
    @NonNull
    public final ImageView ivAnswerMore;
    @NonNull
    public final AppCompatImageView ivAvatar;
    @NonNull
    public final LinearLayoutCompat llcAnswerComment;
    @NonNull
    public final LinearLayoutCompat llcPicVideo;
    @NonNull
    public final QuestionAnswerDynamicWidget pwDynamic;
    @NonNull
    public final FrameLayout transContainer;
    @NonNull
    public final TextView tvAnswer;
    @NonNull
    public final TextView tvCommentShowMore;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvNickname;
    @NonNull
    public final View vSplit;
    @NonNull
    public final View vSplitBottom;
    @NonNull
    public final VideoWidget vwVideo;
    // variables
    @Bindable
    protected String mFormatDate;
    /**
     * Holds the answer whose avatar, content, nickname and have_vehicle the subclass reads during
     * a bind. The reference is kept as given, so later changes inside the bean are not seen until
     * a setter or invalidateAll runs again.
     */
    @Bindable
    protected QuestionAnswerBean mAnswer;

    /**
     * The subclass casts its bindings array slots in this argument order. Several arguments share
     * a type (four TextViews, two HorizontalRecyclerViews, two FrameLayouts), so a reordering
     * still compiles but wires the wrong views.
     */
    protected ItemMomentQuestionAnswerBinding(
        Object bindingComponent, View root, int localFieldCount,
        ConstraintLayout clAnswerHeader,
        FrameLayout flAnswer,
        HorizontalRecyclerView hrvComment,
        HorizontalRecyclerView hrvPicture,
        ImageView ivAnswerMore,
        AppCompatImageView ivAvatar,
        LinearLayoutCompat llcAnswerComment,
        LinearLayoutCompat llcPicVideo,
        QuestionAnswerDynamicWidget pwDynamic,
        FrameLayout transContainer,
        TextView tvAnswer,
        TextView tvCommentShowMore,
        TextView tvDate,
        TextView tvNickname, View vSplit, View vSplitBottom,
        VideoWidget vwVideo) {
        super(bindingComponent, root, localFieldCount);
        this.clAnswerHeader = clAnswerHeader;
        this.flAnswer = flAnswer;
        this.hrvComment = hrvComment;
        this.hrvPicture = hrvPicture;
        this.ivAnswerMore = ivAnswerMore;
        this.ivAvatar = ivAvatar;
        this.llcAnswerComment = llcAnswerComment;
        this.llcPicVideo = llcPicVideo;
        this.pwDynamic = pwDynamic;
        this.transContainer = transContainer;
        this.tvAnswer = tvAnswer;
        this.tvCommentShowMore = tvCommentShowMore;
        this.tvDate = tvDate;
        this.tvNickname = tvNickname;
        this.vSplit = vSplit;
        this.vSplitBottom = vSplitBottom;
        this.vwVideo = vwVideo;
    }

    /**
     * The implementation stores the string, marks its dirty bit and requests a rebind. tvDate
     * changes only when the next binding pass runs, not inside this call.
     */
    public abstract void setFormatDate(@Nullable String FormatDate);

    @Nullable
    public String getFormatDate() {
        // Returns the last value passed to setFormatDate, or null before the first call.
        return mFormatDate;
    }
    /**
     * The implementation stores the bean, marks its own dirty bit and requests a rebind, which
     * refreshes every answer-driven view together.
     */
    public abstract void setAnswer(@Nullable QuestionAnswerBean Answer);

    @Nullable
    public QuestionAnswerBean getAnswer() {
        return mAnswer;
    }
    @NonNull
    public static ItemMomentQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMomentQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The row is added to root only when attachToRoot is true; otherwise root just supplies
        // layout parameters.
        return (ItemMomentQuestionAnswerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_moment_question_answer, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemMomentQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMomentQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, leaving the row detached and without parent-derived layout
        // parameters.
        return (ItemMomentQuestionAnswerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_moment_question_answer, null, false, bindingComponent);
    }

    @NonNull
    public static ItemMomentQuestionAnswerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMomentQuestionAnswerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of an item_moment_question_answer layout, because the binding
        // resolved for that layout id is cast to this type.
        return (ItemMomentQuestionAnswerBinding)bind(bindingComponent, view, R.layout.item_moment_question_answer);
    }
}
