/*
 * Concrete binding for the comment item: it maps the inflated view tree into an array, keeps the
 * root and an ImageView as private fields, and writes the comment bean and date into the views.
 * Each setter stores its value, sets a dirty bit under the lock, notifies property observers and
 * requests a rebind. executeBindings later takes a snapshot of the bits, clears them, and updates
 * only the views whose inputs changed. Bit 0x1 marks the comment, 0x2 the date, and 0x4, set by
 * invalidateAll, forces every view to refresh; higher bits exist only inside a single pass.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.question.bean.QuestionAnswerCommentBean;

public class ItemMomentQuestionCommentBindingImpl extends ItemMomentQuestionCommentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views that have an id but no expression get fixed slots in the bindings array, the
        // header at 6 and the container at 7; slots 0 to 5 belong to the expression-bound views.
        sViewsWithIds.put(R.id.llc_comment_header, 6);
        sViewsWithIds.put(R.id.trans_container, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;

    public ItemMomentQuestionCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, covering slots 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemMomentQuestionCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: tvNickname is slot 1, the ImageView slot 2,
        // tvReplyNickname slot 3, tvCommentContent slot 4 and tvDate slot 5.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Each bound view has its tag cleared once mapping is done, so no code reading these tags
        // later finds a value.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvCommentContent.setTag(null);
        this.tvDate.setTag(null);
        this.tvNickname.setTag(null);
        this.tvReplyNickname.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass fills every view even when no variable has
        // been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone matches both masks used in executeBindings, 0x5 and 0x6, so every view
                // is rewritten.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no child bindings to ask, so bindings are pending exactly when the dirty
            // mask is nonzero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than comment or formatDate and changes nothing in that
        // case.
        if (BR.comment == variableId) {
            setComment((QuestionAnswerCommentBean) variable);
        }
        else if (BR.formatDate == variableId) {
            setFormatDate((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setComment(@Nullable QuestionAnswerCommentBean Comment) {
        // The field is written outside the lock; only mDirtyFlags is guarded by it.
        this.mComment = Comment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.comment);
        super.requestRebind();
    }
    @Override
    public void setFormatDate(@Nullable String FormatDate) {
        this.mFormatDate = FormatDate;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.formatDate);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a setter that runs during this pass
        // sets a new bit and requests another rebind instead of having its change lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QuestionAnswerCommentBean comment = mComment;
        String formatDate = mFormatDate;
        String commentSubCommentUid = null;
        String commentContent = null;
        String commentSubNickname = null;
        String commentNickname = null;
        boolean commentSubCommentUidNull = false;
        boolean commentSubCommentUidIsEmpty = false;
        boolean replyHidden = false;
        int replyVisibility = 0;

        // Mask 0x5 means the comment changed or everything was invalidated. A null comment leaves
        // all four strings null, which clears the texts and hides the reply views.
        if ((dirtyFlags & 0x5L) != 0) {
            if (comment != null) {
                // read comment.sub_comment_uid
                commentSubCommentUid = comment.getSub_comment_uid();
                // read comment.content
                commentContent = comment.getContent();
                // read comment.sub_nickname
                commentSubNickname = comment.getSub_nickname();
                // read comment.nickname
                commentNickname = comment.getNickname();
            }

            // read comment.sub_comment_uid == null
            commentSubCommentUidNull = (commentSubCommentUid) == (null);
            // 0x10 and 0x8 only record which way the null test went; the isEmpty check below runs
            // only under 0x8.
            if((dirtyFlags & 0x5L) != 0) {
                if(commentSubCommentUidNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        // isEmpty is called only for a non-null uid, so a missing uid never throws here.
        if (((dirtyFlags & 0x8L) != 0) && (commentSubCommentUid != null)) {
            // read comment.sub_comment_uid.isEmpty()
            commentSubCommentUidIsEmpty = commentSubCommentUid.isEmpty();
        }

        // Example: a null uid gives replyHidden true and GONE; an empty uid gives isEmpty true and
        // GONE; any non-empty uid gives false and VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {
            // the reply marker and reply nickname are hidden when there is no replied-to comment
            replyHidden = ((commentSubCommentUidNull) ? (true) : (commentSubCommentUidIsEmpty));
            // 0x20 and 0x40 only record the chosen branch; nothing later in this method reads
            // them.
            if((dirtyFlags & 0x5L) != 0) {
                if(replyHidden) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            replyVisibility = ((replyHidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // The ImageView in slot 2 and the reply nickname use the same visibility value, so
            // they show and hide together.
            this.mboundView2.setVisibility(replyVisibility);
            TextViewBindingAdapter.setText(this.tvCommentContent, commentContent);
            TextViewBindingAdapter.setText(this.tvNickname, commentNickname);
            TextViewBindingAdapter.setText(this.tvReplyNickname, commentSubNickname);
            this.tvReplyNickname.setVisibility(replyVisibility);
        }
        // Mask 0x6 means the date changed or everything was invalidated; a comment change alone
        // leaves tvDate as it was.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.tvDate, formatDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): comment
        flag 1 (0x2L): formatDate
        flag 2 (0x4L): null
        flag 3 (0x8L): comment.sub_comment_uid == null ? true : comment.sub_comment_uid.isEmpty()
        flag 4 (0x10L): comment.sub_comment_uid == null ? true : comment.sub_comment_uid.isEmpty()
        flag 5 (0x20L): (comment.sub_comment_uid == null ? true : comment.sub_comment_uid.isEmpty()) ? android.view.View.GONE : android.view.View.VISIBLE
        flag 6 (0x40L): (comment.sub_comment_uid == null ? true : comment.sub_comment_uid.isEmpty()) ? android.view.View.GONE : android.view.View.VISIBLE
    flag mapping end*/
}
