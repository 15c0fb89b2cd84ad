/*
 * Turns the three item variables into view state through a dirty-bit mask. Each setter stores its
 * value, sets one bit, notifies observers and requests a rebind. executeBindings later reads and
 * clears the mask under the object lock, then updates only the views whose inputs changed. Bit 0x1
 * is bestText, 0x2 isFollowed and 0x4 recommend, while 0x8 forces a full pass after invalidateAll.
 * The followed flag picks the follow button's text colour, background and label together, so those
 * three switch as one.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.RecommendUserInfo;

public class WidgetRecommendFollowItemBindingImpl extends WidgetRecommendFollowItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, mapBindings fills all five slots from the layout's tagged views.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public WidgetRecommendFollowItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WidgetRecommendFollowItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array order differs from parameter order. Slot 1 is the avatar, 2 the user name, 3 the
        // best post, 4 the follow button, and 0 the root ConstraintLayout.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Tags used to locate views during mapping are cleared now that the fields hold the
        // references.
        this.ivAvatar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvBestPost.setTag(null);
        this.tvFollow.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every mask tested in executeBindings (0xc, 0x9, 0xa), so the next
                // pass refreshes all views.
                mDirtyFlags = 0x8L;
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
        // Routes a BR id to its typed setter. A value of the wrong type throws ClassCastException
        // at the cast. An id not declared here returns false.
        boolean variableSet = true;
        if (BR.bestText == variableId) {
            setBestText((String) variable);
        }
        else if (BR.isFollowed == variableId) {
            setIsFollowed((Boolean) variable);
        }
        else if (BR.recommend == variableId) {
            setRecommend((RecommendUserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The bit is set under the lock so it cannot interleave with executeBindings reading and
     * zeroing the mask. The rebind request comes after the lock is released.
     */
    public void setBestText(@Nullable String BestText) {
        this.mBestText = BestText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bestText);
        super.requestRebind();
    }
    public void setIsFollowed(@Nullable Boolean IsFollowed) {
        this.mIsFollowed = IsFollowed;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isFollowed);
        super.requestRebind();
    }
    public void setRecommend(@Nullable cn.valsaro.moment.data.bean.RecommendUserInfo Recommend) {
        this.mRecommend = Recommend;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.recommend);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed in one locked step. A setter that runs after this point
        // therefore sets a fresh bit for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bestText = mBestText;
        java.lang.Boolean isFollowed = mIsFollowed;
        cn.valsaro.moment.data.bean.RecommendUserInfo recommend = mRecommend;
        int colorColor = 0;
        java.lang.String followButtonText = null;
        android.graphics.drawable.Drawable tvFollowAndroidDatabindingTernaryOp2 = null;
        boolean isFollowedBoolean = false;
        java.lang.String recommendAvatar = null;
        java.lang.String recommendNickname = null;

        // 0xc is recommend (0x4) or a full refresh (0x8). A null recommend leaves avatar and
        // nickname null.
        if ((dirtyFlags & 0xcL) != 0) {


                if (recommend != null) {
                    // read recommend.avatar
                    recommendAvatar = recommend.getAvatar();
                    // read recommend.nickname
                    recommendNickname = recommend.getNickname();
                }
        }

        // 0xa is isFollowed (0x2) or 0x8. safeUnbox turns a null Boolean into false, so null gets
        // the unfollowed look.
        if ((dirtyFlags & 0xaL) != 0) {

                    // read isFollowed == true
                    isFollowedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isFollowed);
                // Bits 0x10 to 0x200 record which branch was taken. They are set only on the local
                // copy, and no later test in this method reads them.
                if((dirtyFlags & 0xaL) != 0) {
                    if(isFollowedBoolean) {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read isFollowed == true ? @color/color_white : @color/color_primary_only
                    colorColor = isFollowedBoolean ? getColorFromResource(tvFollow, R.color.color_white) : getColorFromResource(tvFollow, R.color.color_primary_only);
                    // read androidx.appcompat.content.res.AppCompatResources.getDrawable(tvFollow.getContext(), isFollowed == true ? R.drawable.recommend_follow_btn_selected : R.drawable.recommend_follow_btn_normal)
                    tvFollowAndroidDatabindingTernaryOp2 = androidx.appcompat.content.res.AppCompatResources.getDrawable(tvFollow.getContext(), isFollowedBoolean ? R.drawable.recommend_follow_btn_selected : R.drawable.recommend_follow_btn_normal);

                    // Example: isFollowed TRUE gives color_white text, the selected background and
                    // moment_recommend_btn_followed. Null or FALSE gives color_primary_only, the
                    // normal background and moment_recommend_btn.
                    followButtonText = ((isFollowedBoolean) ? (tvFollow.getResources().getString(R.string.moment_recommend_btn_followed)) : (tvFollow.getResources().getString(R.string.moment_recommend_btn)));
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The avatar and the nickname are written under the same mask, so any change of
            // recommend refreshes both.
            cn.valsaro.commonlibs.util.BindingAdaptersKt.bindQaAvatar(this.ivAvatar, recommendAvatar);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, recommendNickname);
        }
        // 0x9 is bestText (0x1) or 0x8. After only setBestText, just tvBestPost is rewritten.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBestPost, bestText);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Colour, label and background are applied in one block, so they always reflect the
            // same isFollowedBoolean.
            this.tvFollow.setTextColor(colorColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFollow, followButtonText);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tvFollow, tvFollowAndroidDatabindingTernaryOp2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bestText
        flag 1 (0x2L): isFollowed
        flag 2 (0x4L): recommend
        flag 3 (0x8L): null
    flag mapping end*/
}
