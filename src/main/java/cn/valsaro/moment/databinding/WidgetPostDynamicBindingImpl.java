/*
 * Binds a DynamicMsg's comment, forward and likes strings into three TextViews. setMsg stores the
 * message, sets bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings
 * takes and clears the flags, reads the three getters once and writes them out. The message itself
 * is not observed, so changes inside an existing DynamicMsg appear only after another setMsg or
 * invalidateAll call.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.DynamicMsg;
import cn.valsaro.moment.widget.PraiseView;

public class WidgetPostDynamicBindingImpl extends WidgetPostDynamicBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the four views without bound text are listed. The three bound TextViews occupy
        // slots 1 to 3, which this table does not name.
        sViewsWithIds.put(R.id.iv_dynamic_forward, 4);
        sViewsWithIds.put(R.id.iv_dynamic_comment, 5);
        sViewsWithIds.put(R.id.iv_dynamic_likes, 6);
        sViewsWithIds.put(R.id.tv_likes_plus, 7);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public WidgetPostDynamicBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots hold the root plus seven child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private WidgetPostDynamicBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order matters: tvDynamicForward is 1, tvDynamicComment 2 and tvDynamicLikes 3,
        // matching the casts. A local field count of 0 means no observable is tracked.
        super(bindingComponent, root, 0
            , (ImageView) bindings[5]
            , (ImageView) bindings[4]
            , (PraiseView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared on the root and the three bound text views once they are captured.
        this.tvDynamicComment.setTag(null);
        this.tvDynamicForward.setTag(null);
        this.tvDynamicLikes.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidate and sits inside the 0x3 mask, so every text is
                // rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the msg variable is accepted; any other id returns false.
        if (BR.msg == variableId) {
            setMsg((DynamicMsg) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMsg(@Nullable DynamicMsg Msg) {
        // The message is stored before its bit is set, and observers of this binding's msg
        // property are then notified.
        this.mMsg = Msg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.msg);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never schedule a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset under one lock, so a setMsg that arrives mid-pass leaves
        // new bits behind for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DynamicMsg msg = mMsg;
        String msgCommentText = null;
        String msgForwardText = null;
        String msgLikesText = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // When msg is null, all three strings stay null and the text views are set to
                // null. Clearing the message with setMsg(null) therefore blanks the counts.
                if (msg != null) {
                    // read msg.commentText
                    msgCommentText = msg.getCommentText();
                    // read msg.forwardText
                    msgForwardText = msg.getForwardText();
                    // read msg.likesText
                    msgLikesText = msg.getLikesText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The three TextViews are written together whenever either bit was set, even when only
            // one string changed.
            TextViewBindingAdapter.setText(this.tvDynamicComment, msgCommentText);
            TextViewBindingAdapter.setText(this.tvDynamicForward, msgForwardText);
            TextViewBindingAdapter.setText(this.tvDynamicLikes, msgLikesText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
