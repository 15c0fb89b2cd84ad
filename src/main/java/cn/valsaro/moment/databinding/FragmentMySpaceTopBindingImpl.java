/*
 * Turns a MySpaceViewModel into the on-screen user header: name, group, signature, level, follow,
 * fan and mileage counts, a vehicle badge, the avatar and the level background. Three LiveData
 * values are observed in slots 0 to 2 (avatar, user detail bean, own-space flag), and a change in
 * one sets dirty bit 0x1, 0x2 or 0x4. A new view model sets 0x8, and invalidateAll sets 0x10.
 * executeBindings takes and clears these bits under the lock, then re-reads and re-applies only
 * the groups whose mask matches: 0x19 for the avatar, 0x1a for the detail views and 0x1c for the
 * level background.
 */
package cn.valsaro.moment.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.UserDetailBean;
import cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel;

public class FragmentMySpaceTopBindingImpl extends FragmentMySpaceTopBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Layouts with ids but no bound values take slots 10 to 12. The nine bound views take
        // slots 1 to 9 through their binding tags, and slot 0 is the root.
        sViewsWithIds.put(R.id.llFollow, 10);
        sViewsWithIds.put(R.id.llFans, 11);
        sViewsWithIds.put(R.id.llTotalMile, 12);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentMySpaceTopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root plus twelve views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentMySpaceTopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed LiveData slots, numbered 0 to 2 in onFieldChange and in the
        // updateLiveDataRegistration calls.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to find each bound view, now that the views are
        // held in fields.
        this.ivHasVehicle.setTag(null);
        this.ivUserIcon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvFans.setTag(null);
        this.tvGroup.setTag(null);
        this.tvLevel.setTag(null);
        this.tvProfile.setTag(null);
        this.tvTotalMile.setTag(null);
        this.tvUserFollow.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside all three group masks, so the next pass re-reads every value
                // and also loads the default avatar.
                mDirtyFlags = 0x10L;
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
        if (BR.mySpaceViewModel == variableId) {
            setMySpaceViewModel((cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMySpaceViewModel(@Nullable cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel MySpaceViewModel) {
        this.mMySpaceViewModel = MySpaceViewModel;
        synchronized(this) {
            // 0x8 also lies in every group mask, so a new view model re-reads all three LiveData
            // and moves each observer to the new instances. It does not load the default avatar,
            // which needs 0x10.
            mDirtyFlags |= 0x8L;
        }
        // Tells property listeners on this binding that the variable changed before the rebind is
        // requested.
        notifyPropertyChanged(BR.mySpaceViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps each observed slot to its own dirty bit: slot 0 to 0x1, slot 1 to 0x2 and slot 2 to
        // 0x4. Any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeMySpaceViewModelMUserAvatar((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeMySpaceViewModelMUserDetailBean((androidx.lifecycle.LiveData<cn.valsaro.moment.data.bean.UserDetailBean>) object, fieldId);
            case 2 :
                return onChangeMySpaceViewModelIsMySpace((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMySpaceViewModelMUserAvatar(androidx.lifecycle.LiveData<java.lang.String> MySpaceViewModelMUserAvatar, int fieldId) {
        // Only a change reported as BR._all sets bit 0x1; any other field id returns false and
        // leaves the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMySpaceViewModelMUserDetailBean(androidx.lifecycle.LiveData<cn.valsaro.moment.data.bean.UserDetailBean> MySpaceViewModelMUserDetailBean, int fieldId) {
        // Same rule as the avatar slot, with bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMySpaceViewModelIsMySpace(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MySpaceViewModelIsMySpace, int fieldId) {
        // Same rule again, with bit 0x4.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and clearing under the lock means a change that arrives during this pass
            // sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MySpaceViewModel mySpaceViewModel = mMySpaceViewModel;
        String userAvatar;
        UserDetailBean userDetail;
        String groupTitle;
        String signature;
        String nickName;
        boolean userDetailIsNull;
        boolean groupTitleEmpty;
        boolean signatureEmpty;
        int vehicleVisibility;
        Drawable levelBackground;
        int groupVisibility;

        // 0x1f covers all five source bits. With none of them set, every value falls to its
        // default in the final else branch.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is avatar 0x1 plus view model 0x8 plus all 0x10. A new detail bean alone (0x2)
            // therefore leaves the avatar untouched.
            if ((dirtyFlags & 0x19L) != 0) {
                // read mySpaceViewModel.mUserAvatar
                LiveData<String> mySpaceViewModelMUserAvatar = mySpaceViewModel != null ? mySpaceViewModel.getMUserAvatar() : null;
                // Moves the slot 0 observer to the current LiveData, or drops it when the view
                // model or its LiveData is null.
                updateLiveDataRegistration(0, mySpaceViewModelMUserAvatar);
                userAvatar = mySpaceViewModelMUserAvatar != null ? mySpaceViewModelMUserAvatar.getValue() : null;
            } else {
                userAvatar = null;
            }
            // 0x1a is detail bean 0x2 plus view model 0x8 plus all 0x10.
            if ((dirtyFlags & 0x1aL) != 0) {
                // read mySpaceViewModel.mUserDetailBean
                LiveData<UserDetailBean> mySpaceViewModelMUserDetailBean = mySpaceViewModel != null ? mySpaceViewModel.getMUserDetailBean() : null;
                updateLiveDataRegistration(1, mySpaceViewModelMUserDetailBean);
                userDetail = mySpaceViewModelMUserDetailBean != null ? mySpaceViewModelMUserDetailBean.getValue() : null;
                int haveVehicle;
                // A null bean reads as no vehicle with null strings, and these values drive the
                // placeholders further down.
                if (userDetail != null) {
                    groupTitle = userDetail.getGroupTitle();
                    signature = userDetail.getSignature();
                    haveVehicle = userDetail.getHaveVehicle();
                    nickName = userDetail.getNickName();
                } else {
                    haveVehicle = 0;
                    nickName = null;
                    groupTitle = null;
                    signature = null;
                }
                userDetailIsNull = userDetail == null;
                // A present bean ORs in 0x200aa0, which includes 0x20 (level), 0x80 (fans), 0x200
                // (follows) and 0x200000 (mileage), the bits checked before each counter read
                // below. A missing bean ORs in 0x401540, and none of those bits gates any later
                // read.
                if ((dirtyFlags & 0x1aL) != 0) {
                    // the counters and the user level are only read when the bean is present
                    dirtyFlags |= userDetailIsNull ? 0x401540L : 0x200aa0L;
                }
                // A null title does not count as empty, so it binds as null text. Only "" gets the
                // default group string.
                groupTitleEmpty = groupTitle != null && groupTitle.isEmpty();
                if ((dirtyFlags & 0x1aL) != 0) {
                    dirtyFlags |= groupTitleEmpty ? 0x40000L : 0x20000L;
                }
                signatureEmpty = signature != null && signature.isEmpty();
                if ((dirtyFlags & 0x1aL) != 0) {
                    dirtyFlags |= signatureEmpty ? 0x10000L : 0x8000L;
                }
                // Only exactly 1 shows the badge; 0, 2, or a null bean (which reads as 0) hides
                // it.
                boolean hasVehicle = haveVehicle == 1;
                // The group line hides only when the whole bean is missing, not when its title is
                // empty.
                groupVisibility = userDetailIsNull ? View.GONE : View.VISIBLE;
                if ((dirtyFlags & 0x1aL) != 0) {
                    dirtyFlags |= hasVehicle ? 0x100000L : 0x80000L;
                }
                vehicleVisibility = hasVehicle ? View.VISIBLE : View.GONE;
            } else {
                // These are defaults for a pass where the detail bits are clear. The setters that
                // use them are gated by the same 0x1a mask and do not run in that case.
                vehicleVisibility = 0;
                nickName = null;
                userDetail = null;
                groupTitleEmpty = false;
                groupTitle = null;
                signature = null;
                userDetailIsNull = false;
                signatureEmpty = false;
                groupVisibility = 0;
            }
            // 0x1c is own-space flag 0x4 plus view model 0x8 plus all 0x10.
            if ((dirtyFlags & 0x1cL) != 0) {
                // read mySpaceViewModel.isMySpace()
                MutableLiveData<Boolean> mySpaceViewModelIsMySpace = mySpaceViewModel != null ? mySpaceViewModel.isMySpace() : null;
                updateLiveDataRegistration(2, mySpaceViewModelIsMySpace);
                // safeUnbox turns a null LiveData or a null value into false, so a missing flag
                // picks the other-user background.
                boolean isMySpace = ViewDataBinding.safeUnbox(mySpaceViewModelIsMySpace != null ? mySpaceViewModelIsMySpace.getValue() : null);
                if ((dirtyFlags & 0x1cL) != 0) {
                    dirtyFlags |= isMySpace ? 0x4000L : 0x2000L;
                }
                // Example: isMySpace true gives ic_me_level_bg, while false or null gives
                // ic_me_other_level_bg.
                levelBackground = AppCompatResources.getDrawable(tvLevel.getContext(),
                        isMySpace ? R.drawable.ic_me_level_bg : R.drawable.ic_me_other_level_bg);
            } else {
                levelBackground = null;
            }
        } else {
            // No source bit is set, so no block below writes to any view.
            levelBackground = null;
            userAvatar = null;
            groupVisibility = 0;
            vehicleVisibility = 0;
            nickName = null;
            userDetail = null;
            groupTitleEmpty = false;
            groupTitle = null;
            signature = null;
            userDetailIsNull = false;
            signatureEmpty = false;
        }

        String followAllNumText = null;
        if ((dirtyFlags & 0x200L) != 0) {
            // Bit 0x200 is set above only when the bean is non-null, so the 0 fallback is not
            // reached. For example, followAllNum 12 binds "12".
            followAllNumText = String.valueOf(userDetail != null ? userDetail.getFollowAllNum() : 0);
        }
        String fansAllNumText = null;
        if ((dirtyFlags & 0x80L) != 0) {
            fansAllNumText = String.valueOf(userDetail != null ? userDetail.getFansAllNum() : 0);
        }
        String totalMileageText = null;
        if ((dirtyFlags & 0x200000L) != 0) {
            totalMileageText = String.valueOf(userDetail != null ? userDetail.getTotalMileage() : 0);
        }

        String groupText;
        String profileText;
        if ((dirtyFlags & 0x1aL) != 0) {
            // An empty signature shows user_intro_default, a null one binds null, and any other
            // text shows as is.
            profileText = signatureEmpty ? tvProfile.getResources().getString(R.string.user_intro_default) : signature;
            groupText = groupTitleEmpty ? tvGroup.getResources().getString(R.string.user_group_default) : groupTitle;
        } else {
            groupText = null;
            profileText = null;
        }

        // 0x20 is set only for a non-null bean, so otherwise the level stays null until the
        // placeholder below replaces it.
        String userLevel = (dirtyFlags & 0x20L) != 0 && userDetail != null ? userDetail.getUserLevel() : null;
        String levelText;
        String totalMileText;
        if ((dirtyFlags & 0x1aL) != 0) {
            // placeholders while no user detail is loaded
            if (userDetailIsNull) {
                // Example: with no bean, the level is formatted from "0" and both counts show
                // "--". With a bean, the values read above pass through unchanged.
                userLevel = "0";
                fansAllNumText = "--";
                followAllNumText = "--";
            }
            totalMileText = userDetailIsNull ? "--" : totalMileageText;
            // level_format gets the level string as its only argument, whether that is the real
            // level or the "0" placeholder.
            levelText = tvLevel.getResources().getString(R.string.level_format, userLevel);
        } else {
            followAllNumText = null;
            levelText = null;
            totalMileText = null;
            fansAllNumText = null;
        }

        // All detail-driven views are written together and only when 0x1a matched. A pass for the
        // avatar or the level background alone leaves them as they are.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.ivHasVehicle.setVisibility(vehicleVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFans, fansAllNumText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGroup, groupText);
            this.tvGroup.setVisibility(groupVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLevel, levelText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfile, profileText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTotalMile, totalMileText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserFollow, followAllNumText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, nickName);
        }
        // This runs only when 0x10 is set, that is on the first bind or after invalidateAll. It
        // runs before the avatar binding below, so the user's avatar replaces the default.
        if ((dirtyFlags & 0x10L) != 0) {
            cn.valsaro.commonlibs.util.BindingAdaptersKt.loadImageWithUri(this.ivUserIcon, null, AppCompatResources.getDrawable(ivUserIcon.getContext(),R.drawable.ic_post_avatar_default));
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // A null avatar is passed on when the view model or its LiveData is missing; what the
            // view shows then is left to bindQaAvatar.
            cn.valsaro.commonlibs.util.BindingAdaptersKt.bindQaAvatar(this.ivUserIcon, userAvatar);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Runs under the same 0x1c mask that resolved levelBackground above, so the drawable
            // applied is the one just chosen.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tvLevel, levelBackground);
        }
    }
    /**
     * invalidateAll overwrites this with 0x10 at the end of the constructor. The first pass
     * therefore starts from the all-groups bit, plus 0x8 if a view model was set before that pass
     * runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
