/*
 * Fills one list item from a SubjectContent: a rounded thumbnail, the title text, a subject badge,
 * and a state view that carries the view, comment and praise texts and the praise status.
 * setContent ORs 0x1 into mDirtyFlags and invalidateAll sets 0x2; each then asks for a rebind.
 * executeBindings copies and clears the mask under the lock, reads every property once, derives
 * two visibility values and, when either low bit is set, pushes all eight view updates. All five
 * mapped views carry bindings, so the layout needs no id-only table.
 */
package cn.valsaro.moment.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;

public class LayoutSubjectListItemBindingImpl extends LayoutSubjectListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutSubjectListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root 0, thumbnail 1, badge text 2, title 3 and state view 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    @SuppressLint("UnsafeOptInUsageError")
    private LayoutSubjectListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order, so slot 2
        // (the badge) comes before slot 1 (the thumbnail).
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (cn.valsaro.moment.widget.ItemStateView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.icSubject.setTag(null);
        this.ivThumbnail.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stateView.setTag(null);
        this.tvDesc.setTag(null);
        setRootTag(root);
        // Queues a full first pass, so every view is set even if setContent is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.content == variableId) {
            setContent((cn.valsaro.moment.subject.data.SubjectContent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContent(@Nullable cn.valsaro.moment.subject.data.SubjectContent Content) {
        this.mContent = Content;
        synchronized(this) {
            // Bit 0x1 marks the content as changed; OR keeps any pending 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.content);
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
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a setContent that races with this pass
            // leaves fresh bits and causes another pass.
            mDirtyFlags = 0;
        }
        java.lang.String contentCommentText = null;
        java.lang.String contentImg = null;
        boolean contentIsCircle = false;
        boolean contentIsPraised = false;
        java.lang.String contentPraiseText = null;
        java.lang.String contentTitle = null;
        // mContent is read once into a local, so every value in this pass comes from the same
        // object.
        cn.valsaro.moment.subject.data.SubjectContent content = mContent;
        int contentIconVisibilityViewVisibleAndroidVisibilityGone = 0;
        java.lang.String contentViewText = null;
        boolean contentIsSubject = false;
        int contentIsSubjectViewInt = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null content, the strings stay null and the booleans stay false, so the
                // badge and the state view end up GONE and the thumbnail adapter receives null.
                if (content != null) {
                    // read Content.commentText
                    contentCommentText = content.getCommentText();
                    // read Content.isCircle
                    contentIsCircle = content.isCircle();
                    // read Content.img
                    contentImg = content.getImg();
                    // read Content.isPraised
                    contentIsPraised = content.isPraised();
                    // read Content.praiseText
                    contentPraiseText = content.getPraiseText();
                    // read Content.title
                    contentTitle = content.getTitle();
                    // read Content.viewText
                    contentViewText = content.getViewText();
                    // read Content.isSubject
                    contentIsSubject = content.isSubject();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(contentIsCircle) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(contentIsSubject) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read Content.isCircle ? View.VISIBLE : View.GONE
                contentIconVisibilityViewVisibleAndroidVisibilityGone = ((contentIsCircle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read Content.isSubject ? View.VISIBLE : View.GONE
                contentIsSubjectViewInt = ((contentIsSubject) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.icSubject.setVisibility(contentIsSubjectViewInt);
            cn.valsaro.moment.util.BindingAdaptersKt.setRoundImage(this.ivThumbnail, contentImg);
            // The state view's texts and praise status below are set even while it is GONE, so
            // they are already current if it is shown later.
            this.stateView.setVisibility(contentIconVisibilityViewVisibleAndroidVisibilityGone);
            cn.valsaro.moment.widget.ItemStateViewKt.setLeftText(this.stateView, contentViewText);
            cn.valsaro.moment.widget.ItemStateViewKt.setCenterText(this.stateView, contentCommentText);
            cn.valsaro.moment.widget.ItemStateViewKt.setRightText(this.stateView, contentPraiseText);
            // The praise status is false whenever the content is null or not praised.
            cn.valsaro.moment.widget.ItemStateViewKt.setPraiseStatus(this.stateView, contentIsPraised);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, contentTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag 1 (0x2L): null
        flag 2 (0x4L): Content.isCircle ? View.VISIBLE : View.GONE
        flag 3 (0x8L): Content.isCircle ? View.VISIBLE : View.GONE
        flag 4 (0x10L): Content.isSubject ? View.VISIBLE : View.GONE
        flag 5 (0x20L): Content.isSubject ? View.VISIBLE : View.GONE
    flag mapping end*/
}
