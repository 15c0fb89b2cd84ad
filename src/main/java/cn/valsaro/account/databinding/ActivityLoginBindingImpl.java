/*
 * Binds the login layout to a LoginViewModel. Five LiveData values drive the visibility of the
 * switch row and biometric entry and the selected state of the three login-type tabs, and tab
 * clicks are routed back to view-model methods. setViewModel, onFieldChange and invalidateAll only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes those bits, re-reads
 * just the affected LiveData, re-registers its observers and updates the views. Click listeners
 * read mViewModel at click time, so a new view model needs no new listeners.
 */
package cn.valsaro.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.account.BR;
import cn.valsaro.account.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding implements cn.valsaro.account.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are mapped; the title layout is found through sViewsWithIds and bound
     * separately in the constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views found by id to their slot in the bindings array, here slots 6 to 9. The
        // constructor reads slots 0 to 5 by index for the remaining views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_common_title, 6);
        sViewsWithIds.put(R.id.videoView, 7);
        sViewsWithIds.put(R.id.tv_welcome, 8);
        sViewsWithIds.put(R.id.container, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Unnamed view in slot 4 whose visibility follows isBioOpened together with tvBioLogin.
     */
    @NonNull
    private final android.view.View mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Each callback carries a source id that is passed to _internalCallbackOnClick: mCallback5 is
     * id 1 (code tab), mCallback6 is id 2 (password tab) and mCallback7 is id 3 (biometric tab).
     * The digits in the names do not match the ids.
     */
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback5;
    // State tracking
    private long mDirtyFlags = -1L;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 10-slot array, from which the private constructor
        // picks each view by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData slots watched, matching cases 0 to 4 in onFieldChange. The
        // title binding is created only when slot 6 holds a view; otherwise null is passed.
        super(bindingComponent, root, 5
            , (androidx.fragment.app.FragmentContainerView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (bindings[6] != null) ? cn.valsaro.commonres.databinding.CommonTitleLayoutBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (cn.valsaro.account.widget.TextureVideoPlayer) bindings[7]
            );
        this.llBtnSwitch.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.tvBioLogin.setTag(null);
        this.tvCodeLogin.setTag(null);
        this.tvPasswordLogin.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new cn.valsaro.account.generated.callback.OnClickListener(this, 2);
        mCallback7 = new cn.valsaro.account.generated.callback.OnClickListener(this, 3);
        mCallback5 = new cn.valsaro.account.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind; without it the views would show no view-model state and
        // have no click listeners until something changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit legend: 0x1 bioLoginSelected, 0x2 isBioOpened, 0x4 isBtnSwitchVisible, 0x8
                // passwordLoginSelected, 0x10 codeLoginSelected, 0x20 the viewModel variable, 0x40
                // everything. Assigning 0x40 instead of OR-ing is enough, because every check in
                // executeBindings includes 0x40.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has work left.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is known. Any other id leaves the binding unchanged and
        // returns false, so the caller can tell the value was not applied.
        if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.account.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable cn.valsaro.account.login.LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 makes the next pass re-read all five LiveData from the new model, since every
            // LiveData mask includes it. Click listeners are not set again, because their check is
            // 0x40 alone.
            mDirtyFlags |= 0x20L;
        }
        // notifyPropertyChanged informs observers of this binding's viewModel property;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. Returning true tells the
        // base class to schedule a rebind; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBioLoginSelected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsBioOpened((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsBtnSwitchVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelPasswordLoginSelected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelCodeLoginSelected((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBioLoginSelected(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelBioLoginSelected, int fieldId) {
        // Only a whole-value change (BR._all) marks the slot dirty; any other field id is ignored
        // and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBioOpened(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsBioOpened, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBtnSwitchVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsBtnSwitchVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasswordLoginSelected(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelPasswordLoginSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCodeLoginSelected(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelCodeLoginSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so changes that arrive while views are
        // being updated set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelBioLoginSelectedGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsBioOpened = null;
        int viewModelIsBioOpenedBooleanViewGoneViewVisible = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsBtnSwitchVisible = null;
        int viewModelIsBtnSwitchVisibleBooleanViewVisibleViewGone = 0;
        // Read once, so every step of this pass uses the same view model even if setViewModel runs
        // meanwhile.
        cn.valsaro.account.login.LoginViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelPasswordLoginSelectedGetValue = null;
        java.lang.Boolean viewModelCodeLoginSelectedGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelBioLoginSelected = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelPasswordLoginSelected = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelCodeLoginSelected = null;
        boolean viewModelIsBioOpenedGetValue = false;
        boolean viewModelIsBtnSwitchVisibleGetValue = false;

        // 0x7f is the union of all seven bits. Each mask below pairs a LiveData's own bit with
        // 0x20 and 0x40; for example, 0x62 = 0x40 | 0x20 | 0x2 for isBioOpened.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: when only bioLoginSelected changes, dirtyFlags is 0x1, so this block runs
            // and the ones for 0x62, 0x64, 0x68 and 0x70 are skipped.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.bioLoginSelected
                        viewModelBioLoginSelected = viewModel.getBioLoginSelected();
                    }
                    // Points slot 0 at the current LiveData, or unregisters it when the value is
                    // null, so later emissions reach onFieldChange with localFieldId 0.
                    updateLiveDataRegistration(0, viewModelBioLoginSelected);


                    if (viewModelBioLoginSelected != null) {
                        // read ViewModel.bioLoginSelected.getValue()
                        viewModelBioLoginSelectedGetValue = viewModelBioLoginSelected.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isBioOpened
                        viewModelIsBioOpened = viewModel.isBioOpened();
                    }
                    updateLiveDataRegistration(1, viewModelIsBioOpened);


                    // safeUnbox turns a null value into false. A missing view model, a missing
                    // LiveData or an unset value therefore all hide the biometric views.
                    if (viewModelIsBioOpened != null) {
                        // read ViewModel.isBioOpened.getValue()
                        viewModelIsBioOpenedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsBioOpened.getValue());
                    }
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelIsBioOpenedGetValue) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                // read ViewModel.isBioOpened.getValue() ? View.VISIBLE : View.GONE
                viewModelIsBioOpenedBooleanViewGoneViewVisible = ((viewModelIsBioOpenedGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.isBtnSwitchVisible
                        viewModelIsBtnSwitchVisible = viewModel.isBtnSwitchVisible();
                    }
                    updateLiveDataRegistration(2, viewModelIsBtnSwitchVisible);


                    if (viewModelIsBtnSwitchVisible != null) {
                        // read ViewModel.isBtnSwitchVisible.getValue()
                        viewModelIsBtnSwitchVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsBtnSwitchVisible.getValue());
                    }
                if((dirtyFlags & 0x64L) != 0) {
                    if(viewModelIsBtnSwitchVisibleGetValue) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                // read ViewModel.isBtnSwitchVisible.getValue() ? View.VISIBLE : View.GONE
                viewModelIsBtnSwitchVisibleBooleanViewVisibleViewGone = ((viewModelIsBtnSwitchVisibleGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.passwordLoginSelected
                        viewModelPasswordLoginSelected = viewModel.getPasswordLoginSelected();
                    }
                    updateLiveDataRegistration(3, viewModelPasswordLoginSelected);


                    if (viewModelPasswordLoginSelected != null) {
                        // read ViewModel.passwordLoginSelected.getValue()
                        viewModelPasswordLoginSelectedGetValue = viewModelPasswordLoginSelected.getValue();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.codeLoginSelected
                        viewModelCodeLoginSelected = viewModel.getCodeLoginSelected();
                    }
                    updateLiveDataRegistration(4, viewModelCodeLoginSelected);


                    if (viewModelCodeLoginSelected != null) {
                        // read ViewModel.codeLoginSelected.getValue()
                        viewModelCodeLoginSelectedGetValue = viewModelCodeLoginSelected.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The switch row is VISIBLE only when isBtnSwitchVisible holds true, and GONE
            // otherwise.
            this.llBtnSwitch.setVisibility(viewModelIsBtnSwitchVisibleBooleanViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // mboundView4 and tvBioLogin share one visibility: VISIBLE for true, GONE otherwise.
            this.mboundView4.setVisibility(viewModelIsBioOpenedBooleanViewGoneViewVisible);
            this.tvBioLogin.setVisibility(viewModelIsBioOpenedBooleanViewGoneViewVisible);
        }
        // Listeners depend on no LiveData, so they are attached only on a full invalidation, such
        // as the first bind.
        if ((dirtyFlags & 0x40L) != 0) {

            this.tvBioLogin.setOnClickListener(mCallback7);
            this.tvCodeLogin.setOnClickListener(mCallback5);
            this.tvPasswordLogin.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The adapter receives the LiveData itself rather than its value, and it gets null
            // when the view model is absent.
            cn.valsaro.commonlibs.util.BindingAdaptersKt.setTextViewSelected(this.tvBioLogin, viewModelBioLoginSelected);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            cn.valsaro.commonlibs.util.BindingAdaptersKt.setTextViewSelected(this.tvCodeLogin, viewModelCodeLoginSelected);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            cn.valsaro.commonlibs.util.BindingAdaptersKt.setTextViewSelected(this.tvPasswordLogin, viewModelPasswordLoginSelected);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given when the callback was built: 1 is the code tab, 2 the password
        // tab and 3 the biometric tab. Each case copies mViewModel to a local, so the null check
        // and the call see the same object. With no view model, the click is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                cn.valsaro.account.login.LoginViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onCodeBtnClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                cn.valsaro.account.login.LoginViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onPasswordBtnClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                cn.valsaro.account.login.LoginViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onBioBtnClick();
                }
                break;
            }
        }
    }
}
