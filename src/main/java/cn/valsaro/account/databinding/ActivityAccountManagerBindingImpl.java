/*
 * Keeps the account manager views in step with an AccountManagerViewModel and sends four of its
 * clicks to AccountManagerActivity. Setters and LiveData change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits, re-reads
 * just the view-model values whose bits are set, registers observers on three LiveData, and writes
 * switch states, texts and visibilities into the views. mDirtyFlags is shared between callers and
 * the binding pass, so every access to it is made under the instance lock. Click listeners are
 * attached on the full pass and look up the activity only when a click arrives.
 */
package cn.valsaro.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.valsaro.account.BR;
import cn.valsaro.account.R;
import cn.valsaro.account.accountmanager.AccountManagerActivity;
import cn.valsaro.account.accountmanager.AccountManagerViewModel;
import cn.valsaro.account.data.bean.UserInfoBean;
import cn.valsaro.account.generated.callback.OnClickListener;
import cn.valsaro.commonres.widget.BindingAdapters;
import cn.valsaro.commonres.widget.SubSettingItem;
import cn.valsaro.tools.util.StringUtils;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ActivityAccountManagerBindingImpl extends ActivityAccountManagerBinding implements OnClickListener.Listener {

  /**
   * No layouts are included, so mapBindings has no nested bindings to create.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the ids of views that are only looked up, never bound, to slots 14 to 18 of the 19-slot
   * bindings array; slots 0 to 13 are filled from the layout's tagged views.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coordinator, 14);
    sViewsWithIds.put(R.id.collapsingToolbar, 15);
    sViewsWithIds.put(R.id.toolbar, 16);
    sViewsWithIds.put(R.id.imgBack, 17);
    sViewsWithIds.put(R.id.scrollView, 18);
  }
  // views
  @NonNull
  private final FrameLayout mboundView0;
  /**
   * Bound views without an id; mboundView11, 12 and 13 receive callbacks 2, 3 and 4, and
   * mboundView11 is also shown only when isDomestic is true.
   */
  @NonNull
  private final SubSettingItem mboundView11;
  @NonNull
  private final SubSettingItem mboundView12;
  @NonNull
  private final SubSettingItem mboundView13;
  /**
   * Shows the set or modify password text and fires callback 1.
   */
  @NonNull
  private final SubSettingItem mboundView3;
  /**
   * Its visibility follows bioLoginVisible, together with loginBio.
   */
  @NonNull
  private final TextView mboundView4;
  // click listeners
  private final android.view.View.OnClickListener mCallback2;
  /**
   * Each listener carries a fixed id from 1 to 4, which _internalCallbackOnClick uses to pick the
   * activity method to call.
   */
  private final android.view.View.OnClickListener mCallback1;
  private final android.view.View.OnClickListener mCallback4;
  private final android.view.View.OnClickListener mCallback3;

  /**
   * Bits: 0x1 userInfo, 0x2 isDomestic, 0x4 bioLoginVisible, 0x8 activity, 0x10 viewModel, 0x20
   * full rebind. It starts with every bit set, and the constructor's invalidateAll then narrows it
   * to 0x20.
   */
  private long mDirtyFlags = -1L;

  public ActivityAccountManagerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 19 is the size of the bindings array, one slot for each tagged or id-mapped view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private ActivityAccountManagerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 3 is the number of LiveData slots watched, matching ids 0 to 2 used by
    // updateLiveDataRegistration and onFieldChange.
    super(bindingComponent, root, 3
        , (CollapsingToolbarLayout) bindings[15]
        , (CoordinatorLayout) bindings[14]
        , (ImageView) bindings[17]
        , (cn.valsaro.commonres.widget.SubSettingItem) bindings[5]
        , (NestedScrollView) bindings[18]
        , (cn.valsaro.commonres.widget.SubSettingItem) bindings[2]
        , (cn.valsaro.commonres.widget.SubSettingItem) bindings[10]
        , (cn.valsaro.commonres.widget.SubSettingItem) bindings[9]
        , (cn.valsaro.commonres.widget.SubSettingItem) bindings[6]
        , (cn.valsaro.commonres.widget.SubSettingItem) bindings[1]
        , (cn.valsaro.commonres.widget.SubSettingItem) bindings[8]
        , (cn.valsaro.commonres.widget.SubSettingItem) bindings[7]
        , (Toolbar) bindings[16]
        );
    // The tags served only to locate these views during mapBindings, so each is cleared once the
    // view is held in a field.
    this.loginBio.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView11 = (cn.valsaro.commonres.widget.SubSettingItem) bindings[11];
    this.mboundView11.setTag(null);
    this.mboundView12 = (cn.valsaro.commonres.widget.SubSettingItem) bindings[12];
    this.mboundView12.setTag(null);
    this.mboundView13 = (cn.valsaro.commonres.widget.SubSettingItem) bindings[13];
    this.mboundView13.setTag(null);
    this.mboundView3 = (cn.valsaro.commonres.widget.SubSettingItem) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.siEmail.setTag(null);
    this.siFacebook.setTag(null);
    this.siGoogle.setTag(null);
    this.siMi.setTag(null);
    this.siPhone.setTag(null);
    this.siQq.setTag(null);
    this.siWechat.setTag(null);
    // Marks the root with this binding so DataBindingUtil.getBinding can find it later.
    setRootTag(root);
    // listeners
    mCallback2 = new OnClickListener(this, 2);
    mCallback1 = new OnClickListener(this, 1);
    mCallback4 = new OnClickListener(this, 4);
    mCallback3 = new OnClickListener(this, 3);
    // Schedules the first pass with only the 0x20 bit, which executeBindings treats as a change to
    // every source and which also attaches the click listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, because 0x20 is part of every mask tested in executeBindings
        // (0x31, 0x32, 0x34) and so already covers any other pending bit.
        mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any bit counts as pending, including 0x8 for the activity, which no view reads.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only the activity and viewModel ids are known; any other id changes nothing and returns
    // false.
    boolean variableSet = true;
    if (BR.activity == variableId) {
      setActivity((AccountManagerActivity) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((AccountManagerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActivity(@Nullable AccountManagerActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
      // 0x8 appears in no mask of executeBindings, so a new activity alone redraws nothing; clicks
      // pick it up because they read mActivity when they fire.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.activity);
    super.requestRebind();
  }
  public void setViewModel(@Nullable AccountManagerViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x10 is in masks 0x31, 0x32 and 0x34, so a new view model makes the next pass re-read and
      // re-register all three LiveData.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration: 0 userInfo, 1 isDomestic, 2
    // bioLoginVisible. A true result tells the base class to request a rebind; an unknown slot
    // returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelUserInfo((androidx.lifecycle.MutableLiveData<cn.valsaro.account.data.bean.UserInfoBean>) object, fieldId);
      case 1 :
        return onChangeViewModelIsDomestic((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
      case 2 :
        return onChangeViewModelBioLoginVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  /**
   * Bit 0x1 is only in mask 0x31, so a new user value refreshes the password, email, phone and
   * third-party switch views and nothing else. Only BR._all, the whole-value change a LiveData
   * reports, counts.
   */
  private boolean onChangeViewModelUserInfo(
      androidx.lifecycle.MutableLiveData<cn.valsaro.account.data.bean.UserInfoBean> ViewModelUserInfo,
       int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x2 is only in mask 0x32, so this change touches just mboundView11's visibility.
   */
  private boolean onChangeViewModelIsDomestic(
      androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsDomestic,
       int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * Bit 0x4 is only in mask 0x34, so it affects only loginBio and mboundView4.
   */
  private boolean onChangeViewModelBioLoginVisible(
      androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelBioLoginVisible,
       int fieldId) {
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
    // Copying and zeroing the flags under the lock means a change that arrives while this pass
    // runs sets fresh bits and gets its own pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean viewModelUserInfoHasPassword = false;
    int viewModelBioLoginVisibleViewVISIBLEViewGONE = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsDomestic = false;
    MutableLiveData<UserInfoBean> viewModelUserInfo = null;
    UserInfoBean viewModelUserInfoValue = null;
    java.lang.String viewModelUserInfoBioWechatOpenId = null;
    java.lang.String viewModelUserInfoBioMiOpenId = null;
    java.lang.String viewModelUserInfoBioFbOpenid = null;
    java.lang.String viewModelUserInfoBioGgOpenid = null;
    java.lang.String viewModelUserInfoBioQqOpenId = null;
    boolean viewModelUserInfoBioWechatOpenIdNotNull = false;
    boolean viewModelUserInfoBioMiOpenIdNotNull = false;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelBioLoginVisible = false;
    boolean viewModelUserInfoBioFbOpenidNotNull = false;
    java.lang.String viewModelUserInfoHasPasswordBooleanTrueMboundView3AndroidStringModifyMboundView3AndroidStringSetViewModelUserInfoBioHasPassword = null;
    int viewModelIsDomesticViewVISIBLEViewGONE = 0;
    boolean viewModelUserInfoBioGgOpenidNotNull = false;
    java.lang.String viewModelUserInfoBioEmail = null;
    java.lang.String viewModelUserInfoBioPhone = null;
    boolean viewModelUserInfoBioEmailNotNull = false;
    boolean viewModelUserInfoBioPhoneNotNull = false;
    java.lang.String viewModelUserInfoBioEmailNotNullSiEmailEmailAndroidStringChangeSiEmailEmailAndroidStringBind = null;
    java.lang.String viewModelUserInfoBioEmailEmailMaskNull = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelUserInfoBioEmailNotNull = false;
    boolean viewModelUserInfoBioQqOpenIdNotNull = false;
    java.lang.String stringNoBindSiEmailAndroidStringNotBindViewModelUserInfoBioEmailEmailMaskNull = null;
    java.lang.String viewModelUserInfoBioPhonePhoneMaskNull = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelUserInfoBioPhonePhoneMaskNull = false;
    java.lang.String stringNoBindSiPhoneAndroidStringNotBindViewModelUserInfoBioPhonePhoneMaskNull = null;
    java.lang.String viewModelUserInfoBioPhoneNotNullSiPhonePhoneAndroidStringChangeSiPhonePhoneAndroidStringBind = null;
    LiveData<Boolean> viewModelIsDomestic = null;
    Boolean viewModelIsDomesticValue = null;
    LiveData<Boolean> viewModelBioLoginVisible = null;
    Boolean viewModelBioLoginVisibleValue = null;

    // Both variables are read once, so the whole pass uses the same activity and view model even
    // if a setter runs meanwhile.
    AccountManagerActivity activity = mActivity;
    AccountManagerViewModel viewModel = mViewModel;

    // 0x37 is every source bit except the activity's 0x8, so a pass caused only by setActivity
    // skips all view work.
    if ((dirtyFlags & 0x37L) != 0) {


      // Runs on a userInfo change, a new view model or a full rebind; for example setViewModel
      // sets 0x10, and 0x10 & 0x31 is non-zero.
      if ((dirtyFlags & 0x31L) != 0) {
        if (viewModel != null) {
          // read viewModel.userInfo
          viewModelUserInfo = viewModel.getUserInfo();
        }
        // Observes the current userInfo LiveData in slot 0 in place of any earlier one; with a
        // null view model, null is passed and observing stops.
        updateLiveDataRegistration(0, viewModelUserInfo);


        if (viewModelUserInfo != null) {
          // read viewModel.userInfo.value
          viewModelUserInfoValue = viewModelUserInfo.getValue();
        }


        // With no user value every field stays null and hasPassword stays false, which yields the
        // set text, bind buttons and all switches off.
        if (viewModelUserInfoValue != null) {
          // read viewModel.userInfo.value.wechatOpenId
          viewModelUserInfoBioWechatOpenId = viewModelUserInfoValue.getWechatOpenId();
          // read viewModel.userInfo.value.miOpenId
          viewModelUserInfoBioMiOpenId = viewModelUserInfoValue.getMiOpenId();
          // read viewModel.userInfo.value.fbOpenid
          viewModelUserInfoBioFbOpenid = viewModelUserInfoValue.getFbOpenid();
          // read viewModel.userInfo.value.hasPassword
          viewModelUserInfoHasPassword = viewModelUserInfoValue.getHasPassword();
          // read viewModel.userInfo.value.ggOpenid
          viewModelUserInfoBioGgOpenid = viewModelUserInfoValue.getGgOpenid();
          // read viewModel.userInfo.value.email
          viewModelUserInfoBioEmail = viewModelUserInfoValue.getEmail();
          // read viewModel.userInfo.value.qqOpenId
          viewModelUserInfoBioQqOpenId = viewModelUserInfoValue.getQqOpenId();
          // read viewModel.userInfo.value.phone
          viewModelUserInfoBioPhone = viewModelUserInfoValue.getPhone();
        }
      if((dirtyFlags & 0x31L) != 0) {
        if(viewModelUserInfoHasPassword) {
            dirtyFlags |= 0x8000000L;
        }
        else {
            dirtyFlags |= 0x4000000L;
        }
      }


        // read viewModel.userInfo.value.wechatOpenId != null
        viewModelUserInfoBioWechatOpenIdNotNull = (viewModelUserInfoBioWechatOpenId) != (null);
        // read viewModel.userInfo.value.miOpenId != null
        viewModelUserInfoBioMiOpenIdNotNull = (viewModelUserInfoBioMiOpenId) != (null);
        // read viewModel.userInfo.value.fbOpenid != null
        viewModelUserInfoBioFbOpenidNotNull = (viewModelUserInfoBioFbOpenid) != (null);


        // read viewModel.userInfo.value.hasPassword ? @string/modify : @string/set
        viewModelUserInfoHasPasswordBooleanTrueMboundView3AndroidStringModifyMboundView3AndroidStringSetViewModelUserInfoBioHasPassword = ((viewModelUserInfoHasPassword) ? (mboundView3.getResources().getString(R.string.modify)) : (mboundView3.getResources().getString(R.string.set)));
        // read viewModel.userInfo.value.ggOpenid != null
        viewModelUserInfoBioGgOpenidNotNull = (viewModelUserInfoBioGgOpenid) != (null);
        // read viewModel.userInfo.value.email != null
        viewModelUserInfoBioEmailNotNull = (viewModelUserInfoBioEmail) != (null);
        // read masked viewModel.userInfo.value.email
        viewModelUserInfoBioEmailEmailMaskNull = StringUtils.maskEmailWithNull(viewModelUserInfoBioEmail);
        // read viewModel.userInfo.value.qqOpenId != null
        viewModelUserInfoBioQqOpenIdNotNull = (viewModelUserInfoBioQqOpenId) != (null);
        // read viewModel.userInfo.value.phone != null
        viewModelUserInfoBioPhoneNotNull = (viewModelUserInfoBioPhone) != (null);
        // read masked viewModel.userInfo.value.phone
        viewModelUserInfoBioPhonePhoneMaskNull = StringUtils.maskPhoneNumWithNull(viewModelUserInfoBioPhone);
      if((dirtyFlags & 0x31L) != 0) {
        if(viewModelUserInfoBioWechatOpenIdNotNull) {
            dirtyFlags |= 0x80000L;
        }
        else {
            dirtyFlags |= 0x40000L;
        }
      }
      if((dirtyFlags & 0x31L) != 0) {
        if(viewModelUserInfoBioMiOpenIdNotNull) {
            dirtyFlags |= 0x20000000L;
        }
        else {
            dirtyFlags |= 0x10000000L;
        }
      }
      if((dirtyFlags & 0x31L) != 0) {
        if(viewModelUserInfoBioFbOpenidNotNull) {
            dirtyFlags |= 0x200000L;
        }
        else {
            dirtyFlags |= 0x100000L;
        }
      }
      if((dirtyFlags & 0x31L) != 0) {
        if(viewModelUserInfoBioGgOpenidNotNull) {
            dirtyFlags |= 0x8000L;
        }
        else {
            dirtyFlags |= 0x4000L;
        }
      }
      if((dirtyFlags & 0x31L) != 0) {
        if(viewModelUserInfoBioEmailNotNull) {
            dirtyFlags |= 0x2000000L;
        }
        else {
            dirtyFlags |= 0x1000000L;
        }
      }
      if((dirtyFlags & 0x31L) != 0) {
        if(viewModelUserInfoBioQqOpenIdNotNull) {
            dirtyFlags |= 0x2000L;
        }
        else {
            dirtyFlags |= 0x1000L;
        }
      }
      if((dirtyFlags & 0x31L) != 0) {
        if(viewModelUserInfoBioPhoneNotNull) {
            dirtyFlags |= 0x20000L;
        }
        else {
            dirtyFlags |= 0x10000L;
        }
      }


        // read viewModel.userInfo.value.email != null ? @string/change : @string/bind
        viewModelUserInfoBioEmailNotNullSiEmailEmailAndroidStringChangeSiEmailEmailAndroidStringBind = ((viewModelUserInfoBioEmailNotNull) ? (siEmail.getResources().getString(R.string.change)) : (siEmail.getResources().getString(R.string.bind)));
        // read masked email == null
        androidxDatabindingViewDataBindingSafeUnboxViewModelUserInfoBioEmailNotNull = viewModelUserInfoBioEmailEmailMaskNull == null;
        // read viewModel.userInfo.value.phone != null ? @string/change : @string/bind
        viewModelUserInfoBioPhoneNotNullSiPhonePhoneAndroidStringChangeSiPhonePhoneAndroidStringBind = ((viewModelUserInfoBioPhoneNotNull) ? (siPhone.getResources().getString(R.string.change)) : (siPhone.getResources().getString(R.string.bind)));
        // read masked phone == null
        androidxDatabindingViewDataBindingSafeUnboxViewModelUserInfoBioPhonePhoneMaskNull = viewModelUserInfoBioPhonePhoneMaskNull == null;
      if((dirtyFlags & 0x31L) != 0) {
        if(androidxDatabindingViewDataBindingSafeUnboxViewModelUserInfoBioEmailNotNull) {
            dirtyFlags |= 0x800000L;
        }
        else {
            dirtyFlags |= 0x400000L;
        }
      }
      if((dirtyFlags & 0x31L) != 0) {
        if(androidxDatabindingViewDataBindingSafeUnboxViewModelUserInfoBioPhonePhoneMaskNull) {
            dirtyFlags |= 0x200L;
        }
        else {
            dirtyFlags |= 0x100L;
        }
      }
      }

      // Runs on an isDomestic change, a new view model or a full rebind; safeUnbox turns a null
      // LiveData or null value into false, so mboundView11 then becomes GONE.
      if ((dirtyFlags & 0x32L) != 0) {


        if (viewModel != null) {
          // read viewModel.isDomestic
          viewModelIsDomestic = viewModel.isDomestic();
        }
        updateLiveDataRegistration(1, viewModelIsDomestic);


        // read ViewModelIsDomestic.value
        viewModelIsDomesticValue = viewModelIsDomestic != null ? viewModelIsDomestic.getValue() : null;
        // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsDomestic.value)
        androidxDatabindingViewDataBindingSafeUnboxViewModelIsDomestic = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsDomesticValue);
      if((dirtyFlags & 0x32L) != 0) {
        if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsDomestic) {
            dirtyFlags |= 0x80L;
        }
        else {
            dirtyFlags |= 0x40L;
        }
      }


        // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModelIsDomestic.value) ? View.VISIBLE : View.GONE
        viewModelIsDomesticViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIsDomestic) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
      // Same pattern for bioLoginVisible in slot 2; a null or false value hides both loginBio and
      // mboundView4.
      if ((dirtyFlags & 0x34L) != 0) {


        if (viewModel != null) {
          // read viewModel.bioLoginVisible
          viewModelBioLoginVisible = viewModel.getBioLoginVisible();
        }
        updateLiveDataRegistration(2, viewModelBioLoginVisible);


        // read ViewModelBioLoginVisible.value
        viewModelBioLoginVisibleValue = viewModelBioLoginVisible != null ? viewModelBioLoginVisible.getValue() : null;
        // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModelBioLoginVisible.value)
        androidxDatabindingViewDataBindingSafeUnboxViewModelBioLoginVisible = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBioLoginVisibleValue);
      if((dirtyFlags & 0x34L) != 0) {
        if(androidxDatabindingViewDataBindingSafeUnboxViewModelBioLoginVisible) {
            dirtyFlags |= 0x800L;
        }
        else {
            dirtyFlags |= 0x400L;
        }
      }


        // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModelBioLoginVisible.value) ? View.VISIBLE : View.GONE
        viewModelBioLoginVisibleViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelBioLoginVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
    }

    // Example: with a phone present and a non-null maskPhoneNumWithNull result, siPhone's button
    // reads change and its explain line shows the masked value; with a null mask result, the
    // explain line shows not_bind. Email follows the same rule.
    if ((dirtyFlags & 0x31L) != 0) {
      // read masked phone == null ? @string/not_bind : masked phone
      stringNoBindSiPhoneAndroidStringNotBindViewModelUserInfoBioPhonePhoneMaskNull = ((androidxDatabindingViewDataBindingSafeUnboxViewModelUserInfoBioPhonePhoneMaskNull) ? (siPhone.getResources().getString(R.string.not_bind)) : (viewModelUserInfoBioPhonePhoneMaskNull));
      // read masked email == null ? @string/not_bind : masked email
      stringNoBindSiEmailAndroidStringNotBindViewModelUserInfoBioEmailEmailMaskNull = ((androidxDatabindingViewDataBindingSafeUnboxViewModelUserInfoBioEmailNotNull) ? (siEmail.getResources().getString(R.string.not_bind)) : (viewModelUserInfoBioEmailEmailMaskNull));
    }

    // Only a full rebind attaches the listeners; they never change, so later passes leave them in
    // place.
    if ((dirtyFlags & 0x20L) != 0) {

      this.mboundView11.setOnClickListener(mCallback2);
      this.mboundView12.setOnClickListener(mCallback3);
      this.mboundView13.setOnClickListener(mCallback4);
      this.mboundView3.setOnClickListener(mCallback1);
    }
    // Each visibility is written only when its own source, the view model or a full rebind
    // changed, so a userInfo update leaves both visibility writes alone.
    if ((dirtyFlags & 0x34L) != 0) {

      this.loginBio.setVisibility(viewModelBioLoginVisibleViewVISIBLEViewGONE);
      this.mboundView4.setVisibility(viewModelBioLoginVisibleViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x32L) != 0) {

      this.mboundView11.setVisibility(viewModelIsDomesticViewVISIBLEViewGONE);
    }
    // Each third-party switch is on exactly when its open id is non-null; for example siQq is on
    // whenever qqOpenId is set, even to an empty string.
    if ((dirtyFlags & 0x31L) != 0) {

      BindingAdapters.setSettingContent(this.mboundView3, viewModelUserInfoHasPasswordBooleanTrueMboundView3AndroidStringModifyMboundView3AndroidStringSetViewModelUserInfoBioHasPassword);
      BindingAdapters.setSettingButtonText(this.siEmail, viewModelUserInfoBioEmailNotNullSiEmailEmailAndroidStringChangeSiEmailEmailAndroidStringBind);
      BindingAdapters.setSettingExplain(this.siEmail, stringNoBindSiEmailAndroidStringNotBindViewModelUserInfoBioEmailEmailMaskNull);
      BindingAdapters.setSettingSwitchOn(this.siFacebook, viewModelUserInfoBioFbOpenidNotNull);
      BindingAdapters.setSettingSwitchOn(this.siGoogle, viewModelUserInfoBioGgOpenidNotNull);
      BindingAdapters.setSettingSwitchOn(this.siMi, viewModelUserInfoBioMiOpenIdNotNull);
      BindingAdapters.setSettingButtonText(this.siPhone, viewModelUserInfoBioPhoneNotNullSiPhonePhoneAndroidStringChangeSiPhonePhoneAndroidStringBind);
      BindingAdapters.setSettingExplain(this.siPhone, stringNoBindSiPhoneAndroidStringNotBindViewModelUserInfoBioPhonePhoneMaskNull);
      BindingAdapters.setSettingSwitchOn(this.siQq, viewModelUserInfoBioQqOpenIdNotNull);
      BindingAdapters.setSettingSwitchOn(this.siWechat, viewModelUserInfoBioWechatOpenIdNotNull);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    // mActivity is read when the click happens, so clicks before setActivity, or after it is set
    // to null, do nothing.
    AccountManagerActivity activity = mActivity;
    // activity != null
    boolean activityJavaLangObjectNull = false;


    // sourceId is the id each OnClickListener got in the constructor: 1 modifyLoginPassword from
    // mboundView3, 2 openBioManage from mboundView11, 3 openDataDownload from mboundView12, 4
    // openDataDelete from mboundView13; any other id is ignored.
    switch(sourceId) {
      case 2: {
        // activity != null
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
          activity.openBioManage();
        }
        break;
      }
      case 1: {
        // activity != null
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
          activity.modifyLoginPassword();
        }
        break;
      }
      case 4: {
        // activity != null
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
          activity.openDataDelete();
        }
        break;
      }
      case 3: {
        // activity != null
        activityJavaLangObjectNull = (activity) != (null);
        if (activityJavaLangObjectNull) {
          activity.openDataDownload();
        }
        break;
      }
    }
  }
}
