/*
 * Binds a translation panel to a TransViewModel by observing five LiveData values on it: tail,
 * state, transTitle, contentSetMaxLines and transContent. Each observed change, setViewModel and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings then reads only the
 * dirty values and pushes them onto the views. The flag word is shared between those callers and
 * the binding pass, so every read and write of it happens under the instance lock. Clicks on
 * tvTranslate go through mCallback1 into _internalCallbackOnClick, which forwards them to the view
 * model.
 */
package cn.valsaro.moment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;

public class LayoutTranslateBindingImpl extends LayoutTranslateBinding implements cn.valsaro.moment.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by resource id instead of by binding tag; the indexes 7 and 8
        // match the bindings[7] and bindings[8] casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_translate_status, 7);
        sViewsWithIds.put(R.id.line, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Bits 0x1 to 0x10 stand for local fields 0 to 4, 0x20 for the viewModel variable and 0x40 for
     * a full invalidation. Starting at -1 marks everything pending until the constructor's
     * invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public LayoutTranslateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-slot array, one slot for each index 0 to 8 that the private
        // constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutTranslateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed local fields, matching localFieldId 0 to 4 in
        // onFieldChange and the slots passed to updateLiveDataRegistration.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.view.View) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Clears the tags that mapBindings used to locate these views, now that they are held in
        // fields.
        this.groupSupport.setTag(null);
        this.ivTranslate.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSupport.setTag(null);
        this.tvTranslate.setTag(null);
        this.tvTranslateContent.setTag(null);
        this.tvTranslateTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new cn.valsaro.moment.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x40 is contained in every group mask in
                // executeBindings (0x61, 0x62, 0x64, 0x68, 0x70 and 0x40 itself), so the next pass
                // refreshes all views and reattaches the click listener.
                mDirtyFlags = 0x40L;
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
        // Only the viewModel id is accepted; any other id returns false so the caller can try
        // elsewhere. An object of another type under this id fails the cast with
        // ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.moment.translate.TransViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.valsaro.moment.translate.TransViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is part of all five group masks, so a new view model makes the next pass
            // re-read and re-register every LiveData. The click listener, gated on 0x40 alone, is
            // not reattached.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 tail, 1 state, 2
        // transTitle, 3 contentSetMaxLines, 4 transContent. An unknown slot returns false, so no
        // rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTail((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelState((androidx.lifecycle.LiveData<cn.valsaro.moment.translate.TransState>) object, fieldId);
            case 2 :
                return onChangeViewModelTransTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelContentSetMaxLines((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelTransContent((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTail(androidx.lifecycle.LiveData<java.lang.String> ViewModelTail, int fieldId) {
        // LiveData changes arrive with BR._all; any other fieldId is ignored. Returning true tells
        // the caller that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelState(androidx.lifecycle.LiveData<cn.valsaro.moment.translate.TransState> ViewModelState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTransTitle(androidx.lifecycle.LiveData<java.lang.String> ViewModelTransTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelContentSetMaxLines(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelContentSetMaxLines, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTransContent(androidx.lifecycle.LiveData<java.lang.String> ViewModelTransContent, int fieldId) {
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
        // Takes a snapshot of the flags and clears them under the lock. A change that lands during
        // the pass sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTailGetValue = null;
        java.lang.Boolean viewModelContentSetMaxLinesGetValue = null;
        boolean viewModelContentSetMaxLinesGetValueBoolean = false;
        int viewModelContentSetMaxLinesInt2IntegerMAXVALUE = 0;
        // A local copy keeps one view model for the whole pass even if setViewModel runs at the
        // same time.
        cn.valsaro.moment.translate.TransViewModel viewModel = mViewModel;
        boolean viewModelStateGetValueWAITING = false;
        boolean viewModelStateGetValueOVER = false;
        boolean viewModelStateGetValueINIT = false;
        int viewModelStateGetValueWAITINGInt0Int8 = 0;
        int viewModelStateGetValueOVERInt0Int8 = 0;
        int viewModelStateGetValueOVERInt8Int0 = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTail = null;
        java.lang.String viewModelTransContentGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelContentSetMaxLines = null;
        int viewModelGetTransTittleLength = 0;
        androidx.lifecycle.LiveData<cn.valsaro.moment.translate.TransState> viewModelState = null;
        boolean viewModelTransTittle = false;
        float tvTranslateAndroidDimenTranslateGapTvTranslateAndroidDimenTranslateGapNone = 0f;
        cn.valsaro.moment.translate.TransState viewModelStateGetValue = null;
        java.lang.String viewModelTransTitleGetValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTransContent = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTransTitle = null;
        int tvTranslateAndroidColorViewModelGetStateINITViewModelGetStateWAITINGRColorTranslateBtnRColorColorPrimary60 = 0;
        java.lang.String tvTranslateAndroidStringViewModelGetStateINITViewTranslateTranslateWaiting = null;

        // 0x7f covers the five field bits, the viewModel bit and the invalidation bit, so the
        // reads are skipped when none of them is set.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is tail (0x1) plus viewModel (0x20) plus invalidation (0x40).
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.tail
                        viewModelTail = viewModel.getTail();
                    }
                    // Re-registers the observer in slot 0. With no view model the LiveData is
                    // null, which drops the previous observer.
                    updateLiveDataRegistration(0, viewModelTail);


                    if (viewModelTail != null) {
                        // read viewModel.tail.getValue()
                        viewModelTailGetValue = viewModelTail.getValue();
                    }
            }
            // 0x62 is state (0x2) plus viewModel plus invalidation. Every visibility, text, colour
            // and margin that depends on state is derived in this block.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.state
                        viewModelState = viewModel.getState();
                    }
                    updateLiveDataRegistration(1, viewModelState);


                    // If either the view model or the state value is null, the state stays null
                    // and all three comparisons below are false.
                    if (viewModelState != null) {
                        // read viewModel.state.getValue()
                        viewModelStateGetValue = viewModelState.getValue();
                    }


                    // read viewModel.state.getValue() == cn.valsaro.moment.translate.TransState.WAITING
                    viewModelStateGetValueWAITING = (viewModelStateGetValue) == (cn.valsaro.moment.translate.TransState.WAITING);
                    // read viewModel.state.getValue() == cn.valsaro.moment.translate.TransState.OVER
                    viewModelStateGetValueOVER = (viewModelStateGetValue) == (cn.valsaro.moment.translate.TransState.OVER);
                    // read viewModel.state.getValue() == cn.valsaro.moment.translate.TransState.INIT
                    viewModelStateGetValueINIT = (viewModelStateGetValue) == (cn.valsaro.moment.translate.TransState.INIT);
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelStateGetValueWAITING) {
                            dirtyFlags |= 0x404000L;
                    }
                    else {
                            dirtyFlags |= 0x202000L;
                    }
                }
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelStateGetValueOVER) {
                            dirtyFlags |= 0x100400L;
                    }
                    else {
                            dirtyFlags |= 0x80200L;
                    }
                }
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelStateGetValueINIT) {
                            dirtyFlags |= 0x40100L;
                    }
                    else {
                            dirtyFlags |= 0x20080L;
                    }
                }

                    // read viewModel.state.getValue() == cn.valsaro.moment.translate.TransState.WAITING ? 0 : 8
                    viewModelStateGetValueWAITINGInt0Int8 = ((viewModelStateGetValueWAITING) ? (0) : (8));

                    // read viewModel.state.getValue() == cn.valsaro.moment.translate.TransState.WAITING ? R.dimen.translate_gap : R.dimen.translate_gap_none
                    tvTranslateAndroidDimenTranslateGapTvTranslateAndroidDimenTranslateGapNone = viewModelStateGetValueWAITING
                            ? tvTranslate.getResources().getDimension(R.dimen.translate_gap)
                            : tvTranslate.getResources().getDimension(R.dimen.translate_gap_none);
                    // read viewModel.state.getValue() == cn.valsaro.moment.translate.TransState.OVER ? 0 : 8
                    viewModelStateGetValueOVERInt0Int8 = ((viewModelStateGetValueOVER) ? (0) : (8));
                    // read viewModel.state.getValue() == cn.valsaro.moment.translate.TransState.OVER ? 8 : 0
                    viewModelStateGetValueOVERInt8Int0 = ((viewModelStateGetValueOVER) ? (8) : (0));
                    // read viewModel.state.getValue() == cn.valsaro.moment.translate.TransState.INIT ? R.string.view_translate : R.string.translate_waiting
                    tvTranslateAndroidStringViewModelGetStateINITViewTranslateTranslateWaiting = viewModelStateGetValueINIT ? tvTranslate.getResources().getString(R.string.view_translate) : tvTranslate.getResources().getString(R.string.translate_waiting);
                    // read viewModel.state.getValue() == cn.valsaro.moment.translate.TransState.INIT ? R.color.translate_btn : R.color.color_primary_60
                    tvTranslateAndroidColorViewModelGetStateINITViewModelGetStateWAITINGRColorTranslateBtnRColorColorPrimary60 = viewModelStateGetValueINIT
                            ? getColorFromResource(tvTranslate, R.color.translate_btn)
                            : getColorFromResource(tvTranslate, R.color.color_primary_60);
            }
            // 0x64 is transTitle (0x4) plus viewModel plus invalidation.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.transTitle
                        viewModelTransTitle = viewModel.getTransTitle();
                    }
                    updateLiveDataRegistration(2, viewModelTransTitle);


                    if (viewModelTransTitle != null) {
                        // read viewModel.transTitle.getValue()
                        viewModelTransTitleGetValue = viewModelTransTitle.getValue();
                    }


                    // read viewModel.transTitle.getValue().length()
                    viewModelGetTransTittleLength = ((viewModelTransTitleGetValue) != null) ? (viewModelTransTitleGetValue.length()) : (0);


                    // read viewModel.transTitle.getValue().length() > 0
                    viewModelTransTittle = (viewModelGetTransTittleLength) > (0);
                if((dirtyFlags & 0x64L) != 0) {
                    if(viewModelTransTittle) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // The length variable is reused to hold a visibility. For example, the title "abc"
                // has length 3 and gives VISIBLE (0), while a null or empty title gives GONE (8).
                // tvTranslateTitle.setVisibility later receives this value.
                if((dirtyFlags & 0x64L) != 0) {
                        // read (viewModel.transTitle.getValue().length() > 0) ? View.VISIBLE : View.GONE
                        viewModelGetTransTittleLength = ((viewModelTransTittle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            // 0x68 is contentSetMaxLines (0x8) plus viewModel plus invalidation.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.contentSetMaxLines
                        viewModelContentSetMaxLines = viewModel.getContentSetMaxLines();
                    }
                    updateLiveDataRegistration(3, viewModelContentSetMaxLines);


                    // safeUnbox turns a missing LiveData or a null value into false. True caps
                    // tvTranslateContent at 2 lines; false gives Integer.MAX_VALUE, which sets no
                    // practical limit.
                    if (viewModelContentSetMaxLines != null) {
                        // read viewModel.contentSetMaxLines.getValue()
                        viewModelContentSetMaxLinesGetValue = viewModelContentSetMaxLines.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.contentSetMaxLines.getValue())
                    viewModelContentSetMaxLinesGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelContentSetMaxLinesGetValue);
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewModelContentSetMaxLinesGetValueBoolean) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.contentSetMaxLines.getValue()) ? 2 : Integer.MAX_VALUE
                    viewModelContentSetMaxLinesInt2IntegerMAXVALUE = viewModelContentSetMaxLinesGetValueBoolean ? 2 : java.lang.Integer.MAX_VALUE;
            }
            // 0x70 is transContent (0x10) plus viewModel plus invalidation.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.transContent
                        viewModelTransContent = viewModel.getTransContent();
                    }
                    updateLiveDataRegistration(4, viewModelTransContent);


                    if (viewModelTransContent != null) {
                        // read viewModel.transContent.getValue()
                        viewModelTransContentGetValue = viewModelTransContent.getValue();
                    }
            }
        }
        // For state OVER, groupSupport and tvTranslateContent are shown while ivTranslate and
        // tvTranslate are hidden. For WAITING, ivTranslate shows, tvTranslate shows the
        // translate_waiting text in color_primary_60, and the margin is translate_gap. For INIT,
        // ivTranslate is hidden and tvTranslate shows view_translate in translate_btn with margin
        // translate_gap_none. A null state gets the WAITING text and colour but the INIT
        // visibilities and margin.
        if ((dirtyFlags & 0x62L) != 0) {

            this.groupSupport.setVisibility(viewModelStateGetValueOVERInt0Int8);
            this.ivTranslate.setVisibility(viewModelStateGetValueWAITINGInt0Int8);
            this.tvTranslate.setTextColor(tvTranslateAndroidColorViewModelGetStateINITViewModelGetStateWAITINGRColorTranslateBtnRColorColorPrimary60);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTranslate, tvTranslateAndroidStringViewModelGetStateINITViewTranslateTranslateWaiting);
            this.tvTranslate.setVisibility(viewModelStateGetValueOVERInt8Int0);
            // The margin value is the pixel float that getDimension returns for the chosen
            // dimension resource.
            cn.valsaro.moment.translate.TranslateExKt.setMarginStart(this.tvTranslate, tvTranslateAndroidDimenTranslateGapTvTranslateAndroidDimenTranslateGapNone);
            this.tvTranslateContent.setVisibility(viewModelStateGetValueOVERInt0Int8);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSupport, viewModelTailGetValue);
        }
        // Runs only after a full invalidation. The listener reads mViewModel at click time, so it
        // still reaches a view model set later through setViewModel.
        if ((dirtyFlags & 0x40L) != 0) {

            this.tvTranslate.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTranslateContent, viewModelTransContentGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.tvTranslateContent.setMaxLines(viewModelContentSetMaxLinesInt2IntegerMAXVALUE);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTranslateTitle, viewModelTransTitleGetValue);
            this.tvTranslateTitle.setVisibility(viewModelGetTransTittleLength);
        }
    }

    /**
     * sourceId is not checked because the only callback registered uses id 1. A click that arrives
     * before a view model is set does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cn.valsaro.moment.translate.TransViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.onTranslateClick();
        }
    }
}
