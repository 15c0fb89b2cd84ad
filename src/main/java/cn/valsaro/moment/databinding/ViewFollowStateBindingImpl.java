/*
 * Drives a follow-state widget from a FollowViewModel's LiveData state. When the state is
 * UNFOLLOW, the FollowView is shown and the image is hidden. Any other value, null included, shows
 * the image, using ic_follow for FOLLOWED and ic_friends otherwise. Setters and LiveData callbacks
 * OR bits into mDirtyFlags and request a rebind: 0x1 means the state changed, 0x2 means a new view
 * model, 0x4 means a full invalidate. executeBindings later takes and clears those bits under the
 * lock, then pushes visibility and drawable values to the views.
 */
package cn.valsaro.moment.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.lifecycle.LiveData;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.widget.FollowState;
import cn.valsaro.moment.widget.FollowView;
import cn.valsaro.moment.widget.FollowViewModel;

public class ViewFollowStateBindingImpl extends ViewFollowStateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final FrameLayout mboundView0;

    public ViewFollowStateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has three slots, matching the casts below: slot 0 is the root
        // FrameLayout, slot 1 is ivFollowed and slot 2 is fvUnfollowed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewFollowStateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 gives one observable slot, index 0. executeBindings registers
        // viewModel.state there, and onFieldChange routes case 0 back to onChangeViewModelState.
        super(bindingComponent, root, 1
            , (FollowView) bindings[2]
            , (AppCompatImageView) bindings[1]
            );
        // Once the views are captured, their tags are set back to null, which leaves each tag free
        // for other code.
        this.fvUnfollowed.setTag(null);
        this.ivFollowed.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The root is tied to this binding first, and then the full-invalidate bit schedules the
        // first pass, so the views reflect the current state even before a view model is set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough here, because bit 0x4 alone falls
                // inside the 0x7 mask that gates every update in executeBindings.
                mDirtyFlags = 0x4L;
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
        // Only the viewModel variable is recognised. Any other id returns false and leaves the
        // binding untouched.
        if (BR.viewModel == variableId) {
            setViewModel((FollowViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FollowViewModel ViewModel) {
        // The field is written before the dirty bit is set, so the pass triggered by requestRebind
        // reads the new view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field. Any other slot reports no change.
                return onChangeViewModelState((LiveData<FollowState>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelState(LiveData<FollowState> ViewModelState, int fieldId) {
        // Only the whole-object change id sets bit 0x1 and returns true. Any other id is ignored
        // and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A change that arrives while binding
        // is running therefore sets fresh bits for another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FollowViewModel viewModel = mViewModel;
        LiveData<FollowState> viewModelState = null;
        FollowState viewModelStateGetValue = null;
        boolean viewModelStateNotUNFOLLOW = false;
        boolean viewModelStateEqualsUNFOLLOW = false;
        boolean viewModelStateEqualsFOLLOWED = false;
        int fvUnfollowedVisibility = 0;
        int ivFollowedVisibility = 0;
        Drawable ivFollowedDrawable = null;

        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.state
                    viewModelState = viewModel.getState();
                }
            // Slot 0 is registered again on every pass, so the listener follows whichever state
            // LiveData the current view model holds. If the view model is null, null is passed.
            updateLiveDataRegistration(0, viewModelState);


            if (viewModelState != null) {
                // read viewModel.state.getValue()
                viewModelStateGetValue = viewModelState.getValue();
            }

            // A null state is not equal to UNFOLLOW. For example, with a null view model,
            // ivFollowed is visible with ic_friends and fvUnfollowed is GONE. With FOLLOWED,
            // ivFollowed shows ic_follow. With UNFOLLOW, only fvUnfollowed is visible.
            viewModelStateNotUNFOLLOW = viewModelStateGetValue != FollowState.UNFOLLOW;
            viewModelStateEqualsUNFOLLOW = viewModelStateGetValue == FollowState.UNFOLLOW;
            viewModelStateEqualsFOLLOWED = viewModelStateGetValue == FollowState.FOLLOWED;
            // These bits go into the local copy only and lie outside 0x7, so they never change the
            // outcome of the mask checks that follow.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelStateNotUNFOLLOW) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelStateEqualsUNFOLLOW) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelStateEqualsFOLLOWED) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read viewModel.state.getValue() != UNFOLLOW ? View.VISIBLE : View.GONE
                ivFollowedVisibility = ((viewModelStateNotUNFOLLOW) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.state.getValue() == UNFOLLOW ? View.VISIBLE : View.GONE
                fvUnfollowedVisibility = ((viewModelStateEqualsUNFOLLOW) ? (View.VISIBLE) : (View.GONE));
                // read viewModel.state.getValue() == FOLLOWED ? R.drawable.ic_follow : R.drawable.ic_friends
                ivFollowedDrawable = AppCompatResources.getDrawable(ivFollowed.getContext(), (viewModelStateEqualsFOLLOWED) ? (R.drawable.ic_follow) : (R.drawable.ic_friends));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.fvUnfollowed.setVisibility(fvUnfollowedVisibility);
            this.ivFollowed.setVisibility(ivFollowedVisibility);
            // The drawable is set even when ivFollowed is GONE, so it is already correct when the
            // state leaves UNFOLLOW.
            ImageViewBindingAdapter.setImageDrawable(this.ivFollowed, ivFollowedDrawable);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
