/*
 * Implements the topic widget binding, pushing a PostTopic into the root container and the title
 * TextView. setTopic sets bit 0x1 and invalidateAll sets bit 0x2 in mDirtyFlags, then each
 * requests a rebind. executeBindings then takes and clears those bits under the lock. If either
 * bit is set, it reads the title, calls the bindTopic adapter on the root and sets the text of
 * tvTopic. mDirtyFlags starts with all bits set, so the first pass always binds.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.PostTopic;

public class WidgetPostTopicBindingImpl extends WidgetPostTopicBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // iv_topic has no binding expression, so it is located by id and placed in slot 2.
        sViewsWithIds.put(R.id.iv_topic, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WidgetPostTopicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has three slots: the root at 0, tvTopic at 1 and ivTopic at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WidgetPostTopicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags that mapBindings used to find these views.
        this.mboundView0.setTag(null);
        this.tvTopic.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 marks a full refresh, which the 0x3 mask in executeBindings treats
                // the same as a topic change.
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
        // Only the topic variable id is accepted. Any other id returns false and changes nothing.
        if (BR.topic == variableId) {
            setTopic((PostTopic) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTopic(@Nullable PostTopic Topic) {
        this.mTopic = Topic;
        synchronized(this) {
            // The bit is set under the lock shared with executeBindings, so a change made during a
            // pass is kept and rebound by the requestRebind that follows.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.topic);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen together under the lock, so the bits of a concurrent
            // setTopic land in a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.valsaro.moment.data.bean.PostTopic topic = mTopic;
        java.lang.String topicTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null topic leaves topicTitle null, and bindTopic still receives the null
                // topic.
                if (topic != null) {
                    // read topic.title
                    topicTitle = topic.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The whole topic, not just its title, goes to the root container through the
            // bindTopic adapter.
            cn.valsaro.moment.widget.WidgetBindingsKt.bindTopic(this.mboundView0, topic);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTopic, topicTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
