/*
 * Binds the my-space screen layout to a MySpaceViewModel. It maps the inflated view tree into
 * typed fields, observes five LiveData values of the view model through numbered registrations,
 * and pushes their values into the visibility, images and text of the header, title bar and medal
 * views. Every change ORs a bit into mDirtyFlags and requests a rebind: a new view model, a
 * LiveData update, a full invalidation or a change in the included top binding. executeBindings
 * later takes and clears those bits and recomputes only the blocks whose mask they hit. Bits 0x80
 * (full invalidation) and 0x40 (view model replaced) sit in every view-model mask, so either one
 * recomputes everything. The included top binding shares the view model, lifecycle owner,
 * invalidation and pending state, and it runs at the end of every pass.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

/**
 * Extends the binding that holds the public view fields, adding the dirty-flag bookkeeping and the
 * logic that moves view-model values into those views.
 */
public class FragmentMySpaceBindingImpl extends FragmentMySpaceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The array has 22 slots. Indexes 0–9 are the views the layout marks for binding, 10 is
        // the included top layout, and 11–21 are the views with ids listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        // The LinearLayout at slot 7 contains an include of fragment_my_space_top, and its binding
        // lands in slot 10, which the constructor passes on as clLoginTop.
        sIncludes.setIncludes(7, 
            new String[] {"fragment_my_space_top"},
            new int[] {10},
            new int[] {R.layout.fragment_my_space_top});
        // These views carry no binding expressions; mapping their ids to fixed slots lets
        // mapBindings still place them in the array for the typed fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clBlurBg, 11);
        sViewsWithIds.put(R.id.clTitleBar, 12);
        sViewsWithIds.put(R.id.imgLeft, 13);
        sViewsWithIds.put(R.id.swipe_refresh, 14);
        sViewsWithIds.put(R.id.scrollView, 15);
        sViewsWithIds.put(R.id.clMedalTitle, 16);
        sViewsWithIds.put(R.id.tvMedalDetail, 17);
        sViewsWithIds.put(R.id.rvMedal, 18);
        sViewsWithIds.put(R.id.tv_creation_title, 19);
        sViewsWithIds.put(R.id.iv_arrow, 20);
        sViewsWithIds.put(R.id.fragment_container, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The root (slot 0) and the slot-8 container have no public field. They are kept here so their
     * tags can be cleared, and so mboundView8's visibility can follow the medal list.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView8;

    /**
     * Fills the 22-slot array from the inflated root, then hands it to the private constructor,
     * which casts each slot to its view type.
     */
    public FragmentMySpaceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentMySpaceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of local observable fields, matching ids 0–5 in onFieldChange. The
        // slots are passed in the superclass's parameter order, not in index order.
        super(bindingComponent, root, 6
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (cn.valsaro.moment.databinding.FragmentMySpaceTopBinding) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[21]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (cn.valsaro.moment.widget.FollowStateView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (cn.valsaro.moment.myspace.widget.InterceptNestedScrollView) bindings[15]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Marks this binding as the container of the included top binding, which executeBindings
        // later drives with executeBindingsOn.
        setContainedBinding(this.clLoginTop);
        // Clears the tags that mapBindings used to locate each bound view, so the views end the
        // mapping with no tag.
        this.imgRight.setTag(null);
        this.ivAttention.setTag(null);
        this.ivProfile.setTag(null);
        this.ivProfileBg.setTag(null);
        this.llContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.tvMedal.setTag(null);
        this.tvTitleBarGroup.setTag(null);
        this.tvUserName.setTag(null);
        // Tags the root with this binding, so a later lookup or bind on the same root finds this
        // instance.
        setRootTag(root);
        // Starts with a full pass: mDirtyFlags becomes 0x80 and a rebind is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so pending partial bits (and the initial all-ones
                // value) are replaced. 0x80 alone already selects every block in executeBindings.
                mDirtyFlags = 0x80L;
        }
        // The included binding is invalidated too, so its own bindings are recomputed when
        // executeBindingsOn runs at the end of the next pass.
        clLoginTop.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The binding counts as pending if any bit is set here or if the included binding still
        // has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (clLoginTop.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.mySpaceViewModel is accepted. Any other id leaves state untouched and returns
        // false, so the caller can tell the variable does not belong to this layout.
        boolean variableSet = true;
        if (BR.mySpaceViewModel == variableId) {
            setMySpaceViewModel((cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is allowed and every read below is null-guarded. With null, the title views and the
     * medal container are GONE, imgRight gets ic_me_more, ivAttention is VISIBLE, and tvMedal
     * shows other_space_medal formatted with 0.
     */
    public void setMySpaceViewModel(@Nullable cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel MySpaceViewModel) {
        this.mMySpaceViewModel = MySpaceViewModel;
        synchronized(this) {
            // Bit 0x40 is in every view-model mask, so the next pass re-reads all five LiveData
            // from the new model and moves each registration onto it.
            mDirtyFlags |= 0x40L;
        }
        // Tells callbacks registered on this binding that its mySpaceViewModel property changed.
        notifyPropertyChanged(BR.mySpaceViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding's LiveData registrations follow the same owner;
        // LiveData bindings observe only while an owner is set.
        clLoginTop.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the registration slots: 0 is the included binding, and 1–5 are the
        // LiveData passed to updateLiveDataRegistration in executeBindings. Returning true tells
        // the base class to schedule a rebind, and an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeClLoginTop((cn.valsaro.moment.databinding.FragmentMySpaceTopBinding) object, fieldId);
            case 1 :
                return onChangeMySpaceViewModelMIsShowTitle((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeMySpaceViewModelMUserAvatar((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeMySpaceViewModelMMedalList((androidx.lifecycle.MutableLiveData<java.util.List<java.lang.String>>) object, fieldId);
            case 4 :
                return onChangeMySpaceViewModelMUserDetailBean((androidx.lifecycle.LiveData<cn.valsaro.moment.data.bean.UserDetailBean>) object, fieldId);
            case 5 :
                return onChangeMySpaceViewModelIsMySpace((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClLoginTop(cn.valsaro.moment.databinding.FragmentMySpaceTopBinding ClLoginTop, int fieldId) {
        // LiveData and included-binding notifications arrive as BR._all; any other field id is
        // ignored. Bit 0x1 is in no view-model mask, so it only forces a pass in which
        // executeBindingsOn refreshes the child.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMySpaceViewModelMIsShowTitle(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MySpaceViewModelMIsShowTitle, int fieldId) {
        // Sets 0x2, which selects the 0xc2 block and the three title-bar visibilities.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMySpaceViewModelMUserAvatar(androidx.lifecycle.LiveData<java.lang.String> MySpaceViewModelMUserAvatar, int fieldId) {
        // Sets 0x4, which selects the 0xc4 block that reloads the avatar and the blurred
        // background.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMySpaceViewModelMMedalList(androidx.lifecycle.MutableLiveData<java.util.List<java.lang.String>> MySpaceViewModelMMedalList, int fieldId) {
        // Sets 0x8, which selects the 0xc8 block that shows or hides the medal container.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMySpaceViewModelMUserDetailBean(androidx.lifecycle.LiveData<cn.valsaro.moment.data.bean.UserDetailBean> MySpaceViewModelMUserDetailBean, int fieldId) {
        // Sets 0x10. This selects the 0xd0 block (group title and nick name) and the 0xf0 block,
        // because the medal text depends on the bean's medal count.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMySpaceViewModelIsMySpace(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MySpaceViewModelIsMySpace, int fieldId) {
        // Sets 0x20. This selects the 0xf0 block and its nested 0xe0 part: the right icon,
        // ivAttention visibility and the medal text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. A change that arrives while the views are
        // being updated then sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local starts at a default (null, false or 0) and is overwritten only inside the
        // block whose mask matches. The view setters below test the same masks, so an unfilled
        // default is never applied to a view.
        java.lang.String groupTitleMSpaceViewModelMUserDetailBeanGroupTitleTvTitleBarGroupAndroidStringUserGroupDefault = null;
        int mSpaceViewModelMIsShowTitleViewVISIBLEViewGONE = 0;
        java.lang.Boolean isMySpaceViewModelIsMySpaceGetValue = null;
        cn.valsaro.moment.data.bean.UserDetailBean mSpaceViewModelMUserDetailBeanGetValue = null;
        cn.valsaro.moment.myspace.viewmodel.MySpaceViewModel mySpaceViewModel = mMySpaceViewModel;
        boolean medalListSizeMSpaceViewModelMMedalListGetValueInt0LessThanOrEqual0 = false;
        java.lang.String stringValueOfMSpaceViewModelMUserDetailBeanMedalNumBeanTvMedalAndroidStringOtherSpaceMedalMMSpaceViewModelMUserDetailBeanMedalNumBean = null;
        java.lang.String tvMedalAndroidStringMeSpaceMedalMSpaceViewModelMUserDetailBeanMedalNum = null;
        boolean isMySpaceViewModelIsMySpaceGetValueBooleanBox = false;
        java.lang.Boolean mIsShowTitleGetValue = null;
        android.graphics.drawable.Drawable isMySpaceViewModelIsMySpaceImgRightAndroidDrawableIcMeEditImgRightAndroidDrawableIcMeMore = null;
        java.util.List<java.lang.String> mMedalListGetValue = null;
        int medalListSizeMSpaceViewModelMMedalListGetValueInt0 = 0;
        java.lang.String mSpaceViewModelMUserAvatarGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> mSpaceViewModelMUserAvatar = null;
        boolean mIsShowTitleGetValueBooleanBox = false;
        int intValueOfMSpaceViewModelIsMySpaceAndroidViewViewGoneViewVisible = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> mSpaceViewModelIsMySpace = null;
        androidx.lifecycle.LiveData<cn.valsaro.moment.data.bean.UserDetailBean> mSpaceViewModelMUserDetailBean = null;
        boolean userDetailBeanGroupTitleBoolIsEmptyMSpaceViewModelMUserDetailBeanGroupTitle = false;
        int medalListSizeMSpaceViewModelMMedalListGetValueInt0ViewGoneViewVisible = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> mIsShowTitle = null;
        androidx.lifecycle.MutableLiveData<java.util.List<java.lang.String>> mMedalList = null;
        java.lang.String userDetailBeanGroupTitle = null;
        java.lang.String userDetailBeanNickName = null;
        java.lang.String stringValueOfMSpaceViewModelIsMySpaceR0stringMeSpaceMedalMSpaceViewModelMUserDetailBeanMedalNumR0stringOtherSpaceMedalMSpaceViewModelMUserDetailBeanMedalNum = null;
        int medalNumInt0MSpaceViewModelMUserDetailBeanMedalNum = 0;

        // 0xfe covers bits 0x2 through 0x80, so a pass triggered only by the included binding
        // (0x1) skips all view-model reads.
        if ((dirtyFlags & 0xfeL) != 0) {


            // Runs on a full invalidation, on a new view model, or when mIsShowTitle changed.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (mySpaceViewModel != null) {
                        // read MySpaceViewModel.mIsShowTitle
                        mIsShowTitle = mySpaceViewModel.getMIsShowTitle();
                    }
                    // Re-registers slot 1 on whatever LiveData is current. Passing null drops the
                    // old observer, so a replaced or removed view model stops driving these views.
                    updateLiveDataRegistration(1, mIsShowTitle);


                    if (mIsShowTitle != null) {
                        // read MySpaceViewModel.mIsShowTitle.getValue()
                        mIsShowTitleGetValue = mIsShowTitle.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(MySpaceViewModel.mIsShowTitle.getValue())
                    mIsShowTitleGetValueBooleanBox = androidx.databinding.ViewDataBinding.safeUnbox(mIsShowTitleGetValue);
                // safeUnbox turns a null Boolean into false, so an unset title flag hides
                // ivProfile, tvTitleBarGroup and tvUserName. The branch taken is recorded in the
                // local flags only.
                if((dirtyFlags & 0xc2L) != 0) {
                    if(mIsShowTitleGetValueBooleanBox) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(MySpaceViewModel.mIsShowTitle.getValue()) ? View.VISIBLE : View.GONE
                    mSpaceViewModelMIsShowTitleViewVISIBLEViewGONE = ((mIsShowTitleGetValueBooleanBox) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Runs on a full invalidation, on a new view model, or when mUserAvatar changed.
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (mySpaceViewModel != null) {
                        // read MySpaceViewModel.mUserAvatar
                        mSpaceViewModelMUserAvatar = mySpaceViewModel.getMUserAvatar();
                    }
                    updateLiveDataRegistration(2, mSpaceViewModelMUserAvatar);


                    // A null LiveData or a null value leaves the url null, and that null is passed
                    // as-is to both image adapters below.
                    if (mSpaceViewModelMUserAvatar != null) {
                        // read MySpaceViewModel.mUserAvatar.getValue()
                        mSpaceViewModelMUserAvatarGetValue = mSpaceViewModelMUserAvatar.getValue();
                    }
            }

            // Runs on a full invalidation, on a new view model, or when mMedalList changed.
            if ((dirtyFlags & 0xc8L) != 0) {


                    if (mySpaceViewModel != null) {
                        // read MySpaceViewModel.mMedalList
                        mMedalList = mySpaceViewModel.getMMedalList();
                    }
                    updateLiveDataRegistration(3, mMedalList);


                    // A null list counts as size 0. For example, a null or empty list makes the
                    // container GONE, while a list with one item makes it VISIBLE.
                    if (mMedalList != null) {
                        // read MySpaceViewModel.mMedalList.getValue()
                        mMedalListGetValue = mMedalList.getValue();
                    }


                    // read MySpaceViewModel.mMedalList.getValue().size()
                    medalListSizeMSpaceViewModelMMedalListGetValueInt0 = (mMedalListGetValue != null) ? mMedalListGetValue.size() : 0;


                    // read MySpaceViewModel.mMedalList.getValue().size() <= 0
                    medalListSizeMSpaceViewModelMMedalListGetValueInt0LessThanOrEqual0 = (medalListSizeMSpaceViewModelMMedalListGetValueInt0 <= 0);
                if((dirtyFlags & 0xc8L) != 0) {
                    if(medalListSizeMSpaceViewModelMMedalListGetValueInt0LessThanOrEqual0) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // read MySpaceViewModel.mMedalList.getValue().size() <= 0 ? android.view.View.GONE : android.view.View.VISIBLE
                medalListSizeMSpaceViewModelMMedalListGetValueInt0ViewGoneViewVisible = ((medalListSizeMSpaceViewModelMMedalListGetValueInt0LessThanOrEqual0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Runs on a full invalidation, on a new view model, or when mUserDetailBean changed.
            if ((dirtyFlags & 0xd0L) != 0) {


                    if (mySpaceViewModel != null) {
                        // read MySpaceViewModel.mUserDetailBean
                        mSpaceViewModelMUserDetailBean = mySpaceViewModel.getMUserDetailBean();
                    }
                    // Slot 4 is also re-registered in the 0x3000 block, on the same LiveData from
                    // the same getter.
                    updateLiveDataRegistration(4, mSpaceViewModelMUserDetailBean);


                    if (mSpaceViewModelMUserDetailBean != null) {
                        // read MySpaceViewModel.mUserDetailBean.getValue()
                        mSpaceViewModelMUserDetailBeanGetValue = mSpaceViewModelMUserDetailBean.getValue();
                    }


                    // With no bean, both the group title and the nick name stay null.
                    if (mSpaceViewModelMUserDetailBeanGetValue != null) {
                        // read MySpaceViewModel.mUserDetailBean.getValue().getGroupTitle()
                        userDetailBeanGroupTitle = mSpaceViewModelMUserDetailBeanGetValue.getGroupTitle();
                        // read MySpaceViewModel.mUserDetailBean.getValue().getNickName()
                        userDetailBeanNickName = mSpaceViewModelMUserDetailBeanGetValue.getNickName();
                    }


                    // read MySpaceViewModel.mUserDetailBean.getValue().getGroupTitle().isEmpty()
                    userDetailBeanGroupTitleBoolIsEmptyMSpaceViewModelMUserDetailBeanGroupTitle = (userDetailBeanGroupTitle) != null ? ((userDetailBeanGroupTitle).isEmpty()) : false;
                // Only an empty, non-null title counts as empty here. For example, "" shows
                // user_group_default, null is passed as null text, and "VIP" is shown as is.
                if((dirtyFlags & 0xd0L) != 0) {
                    if(userDetailBeanGroupTitleBoolIsEmptyMSpaceViewModelMUserDetailBeanGroupTitle) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if(userDetailBeanGroupTitleBoolIsEmptyMSpaceViewModelMUserDetailBeanGroupTitle) {
                        // read @string/user_group_default
                        groupTitleMSpaceViewModelMUserDetailBeanGroupTitleTvTitleBarGroupAndroidStringUserGroupDefault = tvTitleBarGroup.getResources().getString(R.string.user_group_default);
                }
                else {
                        // read MySpaceViewModel.mUserDetailBean.getValue().getGroupTitle()
                        groupTitleMSpaceViewModelMUserDetailBeanGroupTitleTvTitleBarGroupAndroidStringUserGroupDefault = userDetailBeanGroupTitle;
                }

                    // toString on a String yields the same text; a null name stays null.
                    if (userDetailBeanNickName != null) {
                        // read MySpaceViewModel.mUserDetailBean.getValue().getNickName().toString()
                        userDetailBeanNickName = userDetailBeanNickName.toString();
                    }
            }

            // Includes 0x10 as well as 0x20, because the medal text is built from both isMySpace
            // and the bean's medal count.
            if ((dirtyFlags & 0xf0L) != 0) {


                    if (mySpaceViewModel != null) {
                        // read MySpaceViewModel.isMySpace
                        mSpaceViewModelIsMySpace = mySpaceViewModel.isMySpace();
                    }
                    // Registers slot 5 on the current isMySpace LiveData, or drops it when there
                    // is none.
                    updateLiveDataRegistration(5, mSpaceViewModelIsMySpace);


                    if (mSpaceViewModelIsMySpace != null) {
                        // read MySpaceViewModel.isMySpace.getValue()
                        isMySpaceViewModelIsMySpaceGetValue = mSpaceViewModelIsMySpace.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(MySpaceViewModel.isMySpace.getValue())
                    isMySpaceViewModelIsMySpaceGetValueBooleanBox = androidx.databinding.ViewDataBinding.safeUnbox(isMySpaceViewModelIsMySpaceGetValue);
                // Exactly one of 0x2000 or 0x1000 is set whenever this block runs. That choice
                // decides which medal format string the 0x3000 block builds below.
                if((dirtyFlags & 0xf0L) != 0) {
                    if(isMySpaceViewModelIsMySpaceGetValueBooleanBox) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // 0xe0 leaves out 0x10, so a bean update alone does not reload the right icon or
                // touch ivAttention.
                if ((dirtyFlags & 0xe0L) != 0) {
                    if(isMySpaceViewModelIsMySpaceGetValueBooleanBox) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0xe0L) != 0) {
                    // A true value loads ic_me_edit; a false or null value loads ic_me_more.
                    if (isMySpaceViewModelIsMySpaceGetValueBooleanBox) {
                            // read androidx.appcompat.content.res.AppCompatResources.getDrawable(imgRight.getContext(), R.drawable.ic_me_edit)
                            isMySpaceViewModelIsMySpaceImgRightAndroidDrawableIcMeEditImgRightAndroidDrawableIcMeMore = androidx.appcompat.content.res.AppCompatResources.getDrawable(imgRight.getContext(), R.drawable.ic_me_edit);
                    }
                    else {
                            // read androidx.appcompat.content.res.AppCompatResources.getDrawable(imgRight.getContext(), R.drawable.ic_me_more)
                            isMySpaceViewModelIsMySpaceImgRightAndroidDrawableIcMeEditImgRightAndroidDrawableIcMeMore = androidx.appcompat.content.res.AppCompatResources.getDrawable(imgRight.getContext(), R.drawable.ic_me_more);
                    }

                    // The branch taken is recorded in the local flags only. ivAttention below is
                    // GONE on the user's own space and VISIBLE otherwise.
                    if (!isMySpaceViewModelIsMySpaceGetValueBooleanBox) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(MySpaceViewModel.isMySpace.getValue()) ? View.GONE : View.VISIBLE
                    intValueOfMSpaceViewModelIsMySpaceAndroidViewViewGoneViewVisible = ((isMySpaceViewModelIsMySpaceGetValueBooleanBox) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
            }
        }

        // Runs whenever the 0xf0 block chose a format. It reads the bean again here because 0xd0
        // does not run when only isMySpace changed.
        if ((dirtyFlags & 0x3000L) != 0) {

                if (mySpaceViewModel != null) {
                    // read MySpaceViewModel.mUserDetailBean
                    mSpaceViewModelMUserDetailBean = mySpaceViewModel.getMUserDetailBean();
                }
                updateLiveDataRegistration(4, mSpaceViewModelMUserDetailBean);


                if (mSpaceViewModelMUserDetailBean != null) {
                    // read MySpaceViewModel.mUserDetailBean.getValue()
                    mSpaceViewModelMUserDetailBeanGetValue = mSpaceViewModelMUserDetailBean.getValue();
                }


                // With no bean the count stays 0. For example, isMySpace true with medalNum 5
                // gives me_space_medal formatted with 5.
                if (mSpaceViewModelMUserDetailBeanGetValue != null) {
                    // read MySpaceViewModel.mUserDetailBean.getValue().getMedalNum()
                    medalNumInt0MSpaceViewModelMUserDetailBeanMedalNum = mSpaceViewModelMUserDetailBeanGetValue.getMedalNum();
                }

            // Only the chosen format is loaded; the other string local stays null.
            if ((dirtyFlags & 0x1000L) != 0) {
                    // read @string/other_space_medal
                    stringValueOfMSpaceViewModelMUserDetailBeanMedalNumBeanTvMedalAndroidStringOtherSpaceMedalMMSpaceViewModelMUserDetailBeanMedalNumBean = tvMedal.getResources().getString(R.string.other_space_medal, java.lang.Integer.valueOf(medalNumInt0MSpaceViewModelMUserDetailBeanMedalNum));
            }
            if ((dirtyFlags & 0x2000L) != 0) {
                    // read @string/me_space_medal
                    tvMedalAndroidStringMeSpaceMedalMSpaceViewModelMUserDetailBeanMedalNum = tvMedal.getResources().getString(R.string.me_space_medal, java.lang.Integer.valueOf(medalNumInt0MSpaceViewModelMUserDetailBeanMedalNum));
            }
        }

        // The ternary follows the same boolean that chose the format above, so it always picks the
        // string that was actually built.
        if ((dirtyFlags & 0xf0L) != 0) {
                // read MySpaceViewModel.isMySpace.getValue() ? @string/me_space_medal : @string/other_space_medal
                stringValueOfMSpaceViewModelIsMySpaceR0stringMeSpaceMedalMSpaceViewModelMUserDetailBeanMedalNumR0stringOtherSpaceMedalMSpaceViewModelMUserDetailBeanMedalNum = ((isMySpaceViewModelIsMySpaceGetValueBooleanBox) ? (tvMedalAndroidStringMeSpaceMedalMSpaceViewModelMUserDetailBeanMedalNum) : (stringValueOfMSpaceViewModelMUserDetailBeanMedalNumBeanTvMedalAndroidStringOtherSpaceMedalMMSpaceViewModelMUserDetailBeanMedalNumBean));
        }

        // The included binding gets the same view model (or null) on a full invalidation or a
        // replacement, but not on changes to the inner LiveData.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.clLoginTop.setMySpaceViewModel(mySpaceViewModel);
        }
        // The icon and ivAttention are updated only when isMySpace changed, the model was
        // replaced, or everything was invalidated.
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgRight, isMySpaceViewModelIsMySpaceImgRightAndroidDrawableIcMeEditImgRightAndroidDrawableIcMeMore);
            this.ivAttention.setVisibility(intValueOfMSpaceViewModelIsMySpaceAndroidViewViewGoneViewVisible);
        }
        // The same visibility value drives all three title-bar views, so they always show or hide
        // together.
        if ((dirtyFlags & 0xc2L) != 0) {

            this.ivProfile.setVisibility(mSpaceViewModelMIsShowTitleViewVISIBLEViewGONE);
            this.tvTitleBarGroup.setVisibility(mSpaceViewModelMIsShowTitleViewVISIBLEViewGONE);
            this.tvUserName.setVisibility(mSpaceViewModelMIsShowTitleViewVISIBLEViewGONE);
        }
        // This runs only on a full invalidation (0x80). It comes before bindQaAvatar in the same
        // pass and loads a null uri with ic_post_avatar_default into ivProfile.
        if ((dirtyFlags & 0x80L) != 0) {

            cn.valsaro.commonlibs.util.BindingAdaptersKt.loadImageWithUri(this.ivProfile, null, androidx.appcompat.content.res.AppCompatResources.getDrawable(ivProfile.getContext(), R.drawable.ic_post_avatar_default));
        }
        // The same url feeds both the avatar and the blurred background. On a full pass this runs
        // after the placeholder load above, so the adapter's result replaces it.
        if ((dirtyFlags & 0xc4L) != 0) {

            cn.valsaro.commonlibs.util.BindingAdaptersKt.bindQaAvatar(this.ivProfile, mSpaceViewModelMUserAvatarGetValue);
            cn.valsaro.moment.myspace.MeBindingsKt.loadBlurImageWithUri(this.ivProfileBg, mSpaceViewModelMUserAvatarGetValue);
        }
        // Hides the medal container whenever the list is null or empty.
        if ((dirtyFlags & 0xc8L) != 0) {

            this.mboundView8.setVisibility(medalListSizeMSpaceViewModelMMedalListGetValueInt0ViewGoneViewVisible);
        }
        // Sets the medal text built for own or other space in the 0xf0 and 0x3000 blocks.
        if ((dirtyFlags & 0xf0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMedal, stringValueOfMSpaceViewModelIsMySpaceR0stringMeSpaceMedalMSpaceViewModelMUserDetailBeanMedalNumR0stringOtherSpaceMedalMSpaceViewModelMUserDetailBeanMedalNum);
        }
        // The group title and nick name are set together; a null value is handed to setText
        // unchanged.
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitleBarGroup, groupTitleMSpaceViewModelMUserDetailBeanGroupTitleTvTitleBarGroupAndroidStringUserGroupDefault);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, userDetailBeanNickName);
        }
        // Runs the included binding's pending work at the end of every pass, whatever bits were
        // set, after its view model was updated above.
        executeBindingsOn(clLoginTop);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clLoginTop
        flag 1 (0x2L): mySpaceViewModel.mIsShowTitle
        flag 2 (0x4L): mySpaceViewModel.mUserAvatar
        flag 3 (0x8L): mySpaceViewModel.mMedalList
        flag 4 (0x10L): mySpaceViewModel.mUserDetailBean
        flag 5 (0x20L): mySpaceViewModel.isMySpace
        flag 6 (0x40L): mySpaceViewModel
        flag 7 (0x80L): null
        flag 8 (0x100L): mySpaceViewModel.mUserDetailBean.getValue().getGroupTitle().isEmpty() is false
        flag 9 (0x200L): mySpaceViewModel.mUserDetailBean.getValue().getGroupTitle().isEmpty() is true
        flag 10 (0x400L): mySpaceViewModel.mMedalList.getValue().size() <= 0 is false
        flag 11 (0x800L): mySpaceViewModel.mMedalList.getValue().size() <= 0 is true
        flag 12 (0x1000L): @string/other_space_medal
        flag 13 (0x2000L): @string/me_space_medal
        flag 14 (0x4000L): AppCompatResources.getDrawable(imgRight.getContext(), R.drawable.ic_me_more)
        flag 15 (0x8000L): AppCompatResources.getDrawable(imgRight.getContext(), R.drawable.ic_me_edit)
        flag 16 (0x10000L): MySpaceViewModel.mIsShowTitle.getValue() is false
        flag 17 (0x20000L): MySpaceViewModel.mIsShowTitle.getValue() is true
        flag 18 (0x40000L): MySpaceViewModel.isMySpace.getValue() is true
        flag 19 (0x80000L): MySpaceViewModel.isMySpace.getValue() is false
    flag mapping end*/
}
