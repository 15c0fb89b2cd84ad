/*
 * Keeps a navigation bar in step with an AlbumViewModel: a title, an indicator text, three
 * visibility switches and three click targets. Each source of change sets a bit in mDirtyFlags
 * under this object's lock and then asks for a rebind. Those sources are setViewModel,
 * invalidateAll, and LiveData change callbacks routed through onFieldChange. executeBindings later
 * swaps the flags out, re-reads and re-observes only the LiveData whose bits are set, and writes
 * only the affected views. Clicks reach _internalCallbackOnClick with a small integer id and are
 * forwarded to the view model only when one is set.
 */
package cn.valsaro.library.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.valsaro.library.album.R;

/**
 * Acts as the click target for its three listener objects, each of which reports back with its own
 * id.
 */
public class LayoutAlbumNavBindingImpl extends LayoutAlbumNavBinding implements cn.valsaro.library.album.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry no binding expression but still get a field; mapBindings uses this table to
     * put them in fixed array slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The back and more views go to slots 5 and 6, after slots 0 to 4, which hold the views
        // that have expressions.
        sViewsWithIds.put(R.id.nav_back, 5);
        sViewsWithIds.put(R.id.iv_more, 6);
    }

    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Starts with every bit set, so the binding reports pending work until the constructor's
     * invalidateAll narrows the flags to the full-refresh bit.
     */
    private long mDirtyFlags = -1L;

    public LayoutAlbumNavBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the five expression views plus the two id-only views registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private LayoutAlbumNavBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observed LiveData slots, matching ids 0 to 4 in onFieldChange; the
        // array entries are cast and passed in the order the base class constructor declares its
        // view fields.
        super(bindingComponent, root, 5
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[6]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the tags used to find these views during mapBindings, now that the views are held
        // in fields.
        this.clNavLayout.setTag(null);
        this.ivAction.setTag(null);
        this.layoutTitle.setTag(null);
        this.tvIndictor.setTag(null);
        this.tvTitle.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback5 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 3);
        mCallback3 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 1);
        mCallback4 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 2);
        // Schedules the first full pass, so the views reflect the view model and the listeners get
        // attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x40 is part of every mask executeBindings tests, so this one bit forces every
            // LiveData to be re-read and the click listeners to be set again.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including one a LiveData callback set after the last
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel variable belongs to this layout; any other id returns false so the
        // caller knows the value was not applied.
        if (cn.valsaro.library.album.BR.viewModel == variableId) {
            setViewModel((cn.valsaro.library.album.viewmodel.AlbumViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.valsaro.library.album.viewmodel.AlbumViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x20 is part of all five LiveData masks but not the 0x40 listener mask. A new view
            // model therefore re-reads every LiveData without re-attaching listeners, which read
            // mViewModel at click time anyway.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding that its viewModel property changed.
        notifyPropertyChanged(cn.valsaro.library.album.BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings: 0
        // isShowTitle, 1 indicatorText, 2 isShowActionBtn, 3 isShowIndicatorBtn, 4 title.
        // Returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsShowTitle((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1:
                return onChangeViewModelIndicatorText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2:
                return onChangeViewModelIsShowActionBtn((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3:
                return onChangeViewModelIsShowIndicatorBtn((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4:
                return onChangeViewModelTitle((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        // Unknown slots report no change, so nothing is rebound.
        return false;
    }

    private boolean onChangeViewModelIsShowTitle(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsShowTitle, int fieldId) {
        // A LiveData change arrives with BR._all, and only then is this slot's bit set; each
        // handler below sets its own bit, from 0x1 up to 0x10.
        if (fieldId == cn.valsaro.library.album.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIndicatorText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelIndicatorText, int fieldId) {
        if (fieldId == cn.valsaro.library.album.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowActionBtn(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsShowActionBtn, int fieldId) {
        if (fieldId == cn.valsaro.library.album.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsShowIndicatorBtn(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsShowIndicatorBtn, int fieldId) {
        if (fieldId == cn.valsaro.library.album.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.lifecycle.LiveData<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == cn.valsaro.library.album.BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelIsShowTitleViewVisibleViewGone = 0;
        int viewModelIndicatorTextLength = 0;
        java.lang.String viewModelIndicatorTextValue = null;
        int viewModelIsShowActionBtnViewVisibleViewGone = 0;
        java.lang.String viewModelTitle = null;
        boolean viewModelIndicatorTextLengthInt0 = false;
        boolean viewModelIsShowActionBtnValue = false;
        int viewModelIsShowIndicatorBtnViewVisibleViewGone = 0;
        boolean viewModelIsShowTitleValue = false;
        boolean viewModelIsShowIndicatorBtnValue = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsShowIndicatorBtn = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelIndicatorText = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelTitle1 = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsShowTitle = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsShowActionBtn = null;

        // Copying and clearing the flags under the same lock the setters use means a change
        // landing during this pass sets fresh bits. That change then gets its own pass instead of
        // being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every branch of this pass sees the same view model even if setViewModel
        // runs meanwhile.
        cn.valsaro.library.album.viewmodel.AlbumViewModel viewModel = mViewModel;

        // 0x7f covers bits 0 to 6, which are all the inputs; with none of them set, nothing needs
        // reading.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask is the LiveData's own bit plus 0x20 and 0x40. For example, a title change
            // sets only 0x10, and 0x10 & 0x61 is 0, so isShowTitle is neither re-read nor
            // re-observed.
            if ((dirtyFlags & 0x61L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowTitle()
                        viewModelIsShowTitle = viewModel.isShowTitle();
                    }
                    // Points slot 0's observer at the LiveData just read, so later changes to it
                    // come back through onFieldChange case 0; with no view model the value passed
                    // is null.
                    updateLiveDataRegistration(0, viewModelIsShowTitle);
                }
            if ((dirtyFlags & 0x62L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.indicatorText
                        viewModelIndicatorText = viewModel.getIndicatorText();
                    }
                    // Same for indicatorText, in slot 1.
                    updateLiveDataRegistration(1, viewModelIndicatorText);
                }
            if ((dirtyFlags & 0x64L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowActionBtn()
                        viewModelIsShowActionBtn = viewModel.isShowActionBtn();
                    }
                    updateLiveDataRegistration(2, viewModelIsShowActionBtn);
                }
            if ((dirtyFlags & 0x68L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isShowIndicatorBtn()
                        viewModelIsShowIndicatorBtn = viewModel.isShowIndicatorBtn();
                    }
                    updateLiveDataRegistration(3, viewModelIsShowIndicatorBtn);
                }
            if ((dirtyFlags & 0x70L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle1 = viewModel.getTitle();
                    }
                    // The title LiveData goes to slot 4, so the binding follows the current view
                    // model's title after a view model swap.
                    updateLiveDataRegistration(4, viewModelTitle1);
                }


            // safeUnbox turns a missing value into false, so with no view model or an unset value
            // the title layout ends up GONE.
            if ((dirtyFlags & 0x61L) != 0) {

                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowTitle().getValue())
                        viewModelIsShowTitleValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowTitle != null ? viewModelIsShowTitle.getValue() : null);
                    if((dirtyFlags & 0x61L) != 0) {
                        if(viewModelIsShowTitleValue) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowTitle().getValue()) ? View.VISIBLE : View.GONE
                        viewModelIsShowTitleViewVisibleViewGone = viewModelIsShowTitleValue ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            // A null indicator value counts as length 0. For example, "2" has length 1 and gives
            // true, while null or an empty string gives false.
            if ((dirtyFlags & 0x62L) != 0) {


                        // read viewModel.indicatorText.getValue()
                        viewModelIndicatorTextValue = viewModelIndicatorText != null ? viewModelIndicatorText.getValue() : null;


                        // read ((viewModel.indicatorText.getValue()) ?: ("")).length()
                        viewModelIndicatorTextLength = viewModelIndicatorTextValue != null ? viewModelIndicatorTextValue.length() : 0;
                        // read ((viewModel.indicatorText.getValue()) ?: ("")).length() > 0
                        viewModelIndicatorTextLengthInt0 = (viewModelIndicatorTextLength) > (0);
                }
            // As with the title, a null or false value hides the action image.
            if ((dirtyFlags & 0x64L) != 0) {

                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowActionBtn().getValue())
                        viewModelIsShowActionBtnValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowActionBtn != null ? viewModelIsShowActionBtn.getValue() : null);
                    if((dirtyFlags & 0x64L) != 0) {
                        if(viewModelIsShowActionBtnValue) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowActionBtn().getValue()) ? View.VISIBLE : View.GONE
                        viewModelIsShowActionBtnViewVisibleViewGone = viewModelIsShowActionBtnValue ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            // A null or false value hides the indicator.
            if ((dirtyFlags & 0x68L) != 0) {

                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowIndicatorBtn().getValue())
                        viewModelIsShowIndicatorBtnValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsShowIndicatorBtn != null ? viewModelIsShowIndicatorBtn.getValue() : null);
                    if((dirtyFlags & 0x68L) != 0) {
                        if(viewModelIsShowIndicatorBtnValue) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowIndicatorBtn().getValue()) ? View.VISIBLE : View.GONE
                        viewModelIsShowIndicatorBtnViewVisibleViewGone = viewModelIsShowIndicatorBtnValue ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            // A null title is passed on to setText as null.
            if ((dirtyFlags & 0x70L) != 0) {

                        // read viewModel.title.getValue()
                        viewModelTitle = viewModelTitle1 != null ? viewModelTitle1.getValue() : null;
                }
        }
        // Writes are gated by the same masks as the reads, so only views whose source changed are
        // touched.
        if ((dirtyFlags & 0x64L) != 0) {

            this.ivAction.setVisibility(viewModelIsShowActionBtnViewVisibleViewGone);
        }
        // Listeners are attached only on a full invalidation; they are fixed objects, so nothing
        // needs updating when only the view model changes.
        if ((dirtyFlags & 0x40L) != 0) {

            this.ivAction.setOnClickListener(mCallback4);
            this.layoutTitle.setOnClickListener(mCallback3);
            this.tvIndictor.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.layoutTitle.setVisibility(viewModelIsShowTitleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.tvIndictor.setVisibility(viewModelIsShowIndicatorBtnViewVisibleViewGone);
        }
        // Both the text and the selected state of the indicator come from indicatorText;
        // setSelectState gets true only when that text is non-empty.
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvIndictor, viewModelIndicatorTextValue);
            cn.valsaro.library.album.ui.AlbumBindingsKt.setSelectState(this.tvIndictor, viewModelIndicatorTextLengthInt0);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, viewModelTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
            // viewModel
            cn.valsaro.library.album.viewmodel.AlbumViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // Clicks made while no view model is set are ignored.
            if (viewModelJavaLangObjectNull) {
                // sourceId is the id passed to the listener in the constructor; any other id does
                // nothing.
                switch (sourceId) {
                    // From the title layout.
                    case 1:
                        // viewModel.onTitleClick()
                        viewModel.onTitleClick();
                        break;
                    // From the action image.
                    case 2:
                        // viewModel.onActionBtnClick()
                        viewModel.onActionBtnClick();
                        break;
                    // From the indicator text.
                    case 3:
                        // viewModel.onIndicatorClick()
                        viewModel.onIndicatorClick();
                        break;
                }
            }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.isShowTitle()
        flag 1 (0x2L): viewModel.indicatorText
        flag 2 (0x4L): viewModel.isShowActionBtn()
        flag 3 (0x8L): viewModel.isShowIndicatorBtn()
        flag 4 (0x10L): viewModel.title
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowTitle().getValue()) ? View.VISIBLE : View.GONE
        flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowTitle().getValue()) ? View.VISIBLE : View.GONE
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowActionBtn().getValue()) ? View.VISIBLE : View.GONE
        flag 10 (0x400L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowActionBtn().getValue()) ? View.VISIBLE : View.GONE
        flag 11 (0x800L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowIndicatorBtn().getValue()) ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isShowIndicatorBtn().getValue()) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
