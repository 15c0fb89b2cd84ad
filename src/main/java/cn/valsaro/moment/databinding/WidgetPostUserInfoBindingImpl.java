/*
 * Implements the post user info binding. It maps a PostUserInfo onto the avatar, nickname, group
 * title and several visibility toggles, and a formatDate string onto the text of tvDate.
 * setUserInfo sets bit 0x1, setFormatDate sets bit 0x2 and invalidateAll sets bit 0x4 in
 * mDirtyFlags, then each requests a rebind. executeBindings snapshots and clears the bits under
 * the lock. It refreshes the user-info views when 0x1 or 0x4 is set (mask 0x5), and the date text
 * when 0x2 or 0x4 is set (mask 0x6). Bits from 0x8 upward only record which branch each
 * conditional took within one pass.
 */
package cn.valsaro.moment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.PostUserInfo;

public class WidgetPostUserInfoBindingImpl extends WidgetPostUserInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // right_container has no binding expression, so it is found by id and placed in slot 8.
        sViewsWithIds.put(R.id.right_container, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;

    public WidgetPostUserInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has nine slots: 0 the root, 1 the avatar, 2 the image shown for hasVehicle, 3
        // the nickname, 4 the date, 5 the title, 6 the follow view, 7 the more icon and 8 the
        // container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WidgetPostUserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (cn.valsaro.moment.widget.FollowView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags that mapBindings used to locate each expression-bound view.
        this.fvAttention.setTag(null);
        this.ivAvatar.setTag(null);
        this.ivMore.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This image view has no public field, because only its visibility is bound here.
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvDate.setTag(null);
        this.tvNickname.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone satisfies both the 0x5 and 0x6 masks, so a full refresh redoes the
                // user info and the date.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Matches either variable id. Any other id returns false and changes nothing.
        if (BR.userInfo == variableId) {
            setUserInfo((PostUserInfo) variable);
        }
        else if (BR.formatDate == variableId) {
            // The cast throws ClassCastException for a non-null value that is not a String.
            setFormatDate((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserInfo(@Nullable PostUserInfo UserInfo) {
        this.mUserInfo = UserInfo;
        synchronized(this) {
            // Set under the lock that executeBindings uses to clear the flags, so a change made
            // mid-pass is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.userInfo);
        super.requestRebind();
    }
    @Override
    public void setFormatDate(@Nullable String FormatDate) {
        this.mFormatDate = FormatDate;
        synchronized(this) {
            // Only bit 0x2 is set, so a date change rebinds the text of tvDate without rereading
            // userInfo.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.formatDate);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no field change is ever tracked.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing together under the lock lets setters called during this pass
            // mark the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userInfoAvatar = null;
        boolean userInfoGroupTitleLengthInt0 = false;
        boolean userInfoShowMoreIcon = false;
        java.lang.String userInfoNickname = null;
        java.lang.String userInfoGroupTitle = null;
        int userInfoGroupTitleLength = 0;
        int userInfoGroupTitleLengthInt0ViewGONEViewVISIBLE = 0;
        int userInfoShowMoreIconAndroidDatabindingViewVISIBLEAndroidDatabindingViewGONE = 0;
        int userInfoInCircleListAndroidDatabindingViewGONEAndroidDatabindingViewVISIBLE = 0;
        cn.valsaro.moment.data.bean.PostUserInfo userInfo = mUserInfo;
        boolean userInfoHasVehicle = false;
        boolean userInfoFollowBtnHide = false;
        boolean userInfoHasFollowed = false;
        int userInfoHasVehicleAndroidDatabindingViewVISIBLEAndroidDatabindingViewGONE = 0;
        java.lang.String formatDate = mFormatDate;
        boolean userInfoFollowBtnHideBooleanTrueUserInfoHasFollowed = false;
        int userInfoFollowBtnHideBooleanTrueUserInfoHasFollowedViewGONEViewVISIBLE = 0;
        boolean userInfoInCircleList = false;

        // A null userInfo leaves nickname, avatar and title null and every boolean false. The
        // result is: more icon GONE, vehicle image GONE, date VISIBLE, follow view VISIBLE and
        // title GONE.
        if ((dirtyFlags & 0x5L) != 0) {



                if (userInfo != null) {
                    // read userInfo.nickname
                    userInfoNickname = userInfo.getNickname();
                    // read userInfo.showMoreIcon
                    userInfoShowMoreIcon = userInfo.isShowMoreIcon();
                    // read userInfo.hasVehicle
                    userInfoHasVehicle = userInfo.getHasVehicle();
                    // read userInfo.avatar
                    userInfoAvatar = userInfo.getAvatar();
                    // read userInfo.followBtnHide
                    userInfoFollowBtnHide = userInfo.isFollowBtnHide();
                    // read userInfo.groupTitle
                    userInfoGroupTitle = userInfo.getGroupTitle();
                    // read userInfo.inCircleList
                    userInfoInCircleList = userInfo.isInCircleList();
                }
                // Branch bits for showMoreIcon: 0x4000 when true and 0x2000 when false.
                if((dirtyFlags & 0x5L) != 0) {
                    if(userInfoShowMoreIcon) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // Branch bits for hasVehicle: 0x40 when true and 0x20 when false.
                if((dirtyFlags & 0x5L) != 0) {
                    if(userInfoHasVehicle) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // Bit 0x200 marks followBtnHide as false, which is the only case in which
                // hasFollowed is read below. Bit 0x400 marks it as true.
                if((dirtyFlags & 0x5L) != 0) {
                    if(userInfoFollowBtnHide) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // Branch bits for inCircleList: 0x1000 when true and 0x800 when false. When it is
                // true, the date view is hidden.
                if((dirtyFlags & 0x5L) != 0) {
                    if(userInfoInCircleList) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                // read userInfo.showMoreIcon ? View.VISIBLE : View.GONE
                userInfoShowMoreIconAndroidDatabindingViewVISIBLEAndroidDatabindingViewGONE = ((userInfoShowMoreIcon) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read userInfo.hasVehicle ? View.VISIBLE : View.GONE
                userInfoHasVehicleAndroidDatabindingViewVISIBLEAndroidDatabindingViewGONE = ((userInfoHasVehicle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read userInfo.inCircleList ? View.GONE : View.VISIBLE
                userInfoInCircleListAndroidDatabindingViewGONEAndroidDatabindingViewVISIBLE = ((userInfoInCircleList) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // A null group title counts as length 0, so the title view is hidden for both a
                // null and an empty string.
                if (userInfoGroupTitle != null) {
                    // read userInfo.groupTitle.length()
                    userInfoGroupTitleLength = userInfoGroupTitle.length();
                }
                // read userInfo.groupTitle.length() == 0
                userInfoGroupTitleLengthInt0 = (userInfoGroupTitleLength) == (0);
                // Branch bits for an empty title: 0x100 when empty and 0x80 when not.
                if((dirtyFlags & 0x5L) != 0) {
                    if(userInfoGroupTitleLengthInt0) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read userInfo.groupTitle.length() == 0 ? View.GONE : View.VISIBLE
                userInfoGroupTitleLengthInt0ViewGONEViewVISIBLE = ((userInfoGroupTitleLengthInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // hasFollowed is read only when followBtnHide is false, because a hidden button is GONE
        // whatever its value.
        if ((dirtyFlags & 0x200L) != 0) {
                if (userInfo != null) {
                    // read userInfo.hasFollowed
                    userInfoHasFollowed = userInfo.getHasFollowed();
                }
        }

        // The follow view is hidden if followBtnHide is true or the user is already followed. For
        // example, followBtnHide false and hasFollowed true gives GONE, and both false gives
        // VISIBLE.
        if ((dirtyFlags & 0x5L) != 0) {
                // read userInfo.followBtnHide ? true : userInfo.hasFollowed
                userInfoFollowBtnHideBooleanTrueUserInfoHasFollowed = ((userInfoFollowBtnHide) ? (true) : (userInfoHasFollowed));
                // Branch bits for the combined follow condition: 0x10 when it is true and 0x8 when
                // it is false.
                if((dirtyFlags & 0x5L) != 0) {
                    if(userInfoFollowBtnHideBooleanTrueUserInfoHasFollowed) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // read (userInfo.followBtnHide ? true : userInfo.hasFollowed) ? View.GONE : View.VISIBLE
                userInfoFollowBtnHideBooleanTrueUserInfoHasFollowedViewGONEViewVISIBLE = ((userInfoFollowBtnHideBooleanTrueUserInfoHasFollowed) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.fvAttention.setVisibility(userInfoFollowBtnHideBooleanTrueUserInfoHasFollowedViewGONEViewVISIBLE);
            // Avatar loading is handed to the bindQaAvatar adapter with the avatar value, which
            // may be null.
            cn.valsaro.commonlibs.util.BindingAdaptersKt.bindQaAvatar(this.ivAvatar, userInfoAvatar);
            this.ivMore.setVisibility(userInfoShowMoreIconAndroidDatabindingViewVISIBLEAndroidDatabindingViewGONE);
            this.mboundView2.setVisibility(userInfoHasVehicleAndroidDatabindingViewVISIBLEAndroidDatabindingViewGONE);
            // Only the visibility of tvDate is set here, from inCircleList. Its text is set in the
            // block below from formatDate, so each variable updates only its own part.
            this.tvDate.setVisibility(userInfoInCircleListAndroidDatabindingViewGONEAndroidDatabindingViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNickname, userInfoNickname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, userInfoGroupTitle);
            this.tvTitle.setVisibility(userInfoGroupTitleLengthInt0ViewGONEViewVISIBLE);
        }
        // Mask 0x6 covers setFormatDate and a full refresh. A null formatDate is passed on to
        // setText as null.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, formatDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
