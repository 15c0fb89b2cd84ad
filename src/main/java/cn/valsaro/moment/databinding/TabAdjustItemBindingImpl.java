/*
 * Keeps one tab_adjust_item row in step with its Tab and TabAdjustViewModel. The setters and the
 * observed viewModel.isEditMode LiveData set bits in mDirtyFlags and ask for a rebind.
 * executeBindings then takes and clears those bits under the lock, recomputes only the values
 * whose inputs changed, and writes them to the views. Clicks on the row and the corner icon go
 * through callback objects tagged with source ids 1, 2 and 3. These land in
 * _internalCallbackOnClick or _internalCallbackOnLongClick and are forwarded to the view model
 * with the current tab.
 */
package cn.valsaro.moment.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import cn.valsaro.commonlibs.util.BindingAdaptersKt;
import cn.valsaro.moment.BR;
import cn.valsaro.moment.R;
import cn.valsaro.moment.data.bean.Tab;
import cn.valsaro.moment.tab.TabAdjustViewModel;

public class TabAdjustItemBindingImpl extends TabAdjustItemBinding implements cn.valsaro.moment.generated.callback.OnClickListener.Listener, cn.valsaro.moment.generated.callback.OnLongClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bits: 0x1 edit-mode LiveData, 0x2 tab, 0x4 viewModel, 0x8 full invalidate. Bits 0x10 to
     * 0x800 are set only on the local copy in executeBindings, to record which branch was chosen.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.view.View.OnClickListener cornerIconClickCallback;
    @NonNull
    private final android.view.View.OnClickListener tabItemClickCallback;
    @NonNull
    private final android.view.View.OnLongClickListener tabItemLongClickCallback;

    public TabAdjustItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers 4 views. The constructor below reads index 0 as the root layout, 1
        // as the item icon, 2 as the title and 3 as the corner icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TabAdjustItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.imgTabCornerIcon.setTag(null);
        this.imgTabItemIcon.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTabItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        cornerIconClickCallback = new cn.valsaro.moment.generated.callback.OnClickListener(this, 3);
        tabItemClickCallback = new cn.valsaro.moment.generated.callback.OnClickListener(this, 1);
        tabItemLongClickCallback = new cn.valsaro.moment.generated.callback.OnLongClickListener(this, 2);
        // Ensures the first executeBindings writes every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment, not an OR. 0x8 lies inside both the 0xa and 0xf
                // masks, so every branch of executeBindings still runs.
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
        // Returns false for ids other than tab and viewModel, telling the caller this layout has
        // no such variable.
        boolean variableSet = true;
        if (BR.tab == variableId) {
            setTab((cn.valsaro.moment.data.bean.Tab) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.moment.tab.TabAdjustViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTab(@Nullable cn.valsaro.moment.data.bean.Tab Tab) {
        this.mTab = Tab;
        synchronized(this) {
            // Bit 0x2 lets executeBindings redo the tab-derived values. notifyPropertyChanged
            // informs observers of this binding, then requestRebind schedules the pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.tab);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cn.valsaro.moment.tab.TabAdjustViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 alone redoes only the edit-mode read and the title colour, since the
            // tab-only block needs 0x2 or 0x8.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the isEditMode LiveData registered in executeBindings; any other slot reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsEditMode((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsEditMode(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsEditMode, int fieldId) {
        // Only a BR._all change marks bit 0x1 and returns true to request a rebind; other field
        // ids are ignored.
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
        synchronized(this) {
            // Copying and zeroing under the lock means a setter called during this pass sets bits
            // for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Tab tab = mTab;
        TabAdjustViewModel viewModel = mViewModel;
        boolean tabFixed = false;
        int tabFixedViewGONEViewVISIBLE = 0;
        boolean tabHidden = false;
        int tabCornerIcon = 0;
        java.lang.String tabIcon = null;
        java.lang.String tabTitle = null;
        Drawable tabHiddenBackground = null;
        LiveData<java.lang.Boolean> viewModelIsEditMode = null;
        boolean viewModelIsEditModeGetValue = false;
        boolean tabFixedViewModelIsEditMode = false;
        int tabTitleTextColor = 0;

        if ((dirtyFlags & 0xfL) != 0) {
            if (tab != null) {
                // read tab.fixed
                tabFixed = tab.isFixed();
            }
            if (tabFixed) {
                    // 0x20 is set only for fixed tabs, and it gates the edit-mode read below. For
                    // an unfixed tab, the LiveData is neither read nor registered.
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
            // 0xa means tab or full invalidate. Title, icons, visibility and background depend
            // only on the tab, so a view-model or edit-mode change skips them.
            if ((dirtyFlags & 0xaL) != 0) {
                dirtyFlags |= tabFixed ? 0x800L : 0x400L;
                // read tab.fixed ? View.GONE : View.VISIBLE
                tabFixedViewGONEViewVISIBLE = tabFixed ? View.GONE : View.VISIBLE;

                if (tab != null) {
                    tabTitle = tab.getTitle();
                    tabIcon = tab.getIcon();
                    tabHidden = tab.isHidden();
                    tabCornerIcon = tab.getCornerIcon();
                }
                // With a null tab, hidden stays false and the normal background tab_adjust_item_bg
                // is chosen.
                dirtyFlags |= tabHidden ? 0x80L : 0x40L;

                // read tab.hidden ? @drawable/tab_adjust_hidden_item_bg : @drawable/tab_adjust_item_bg
                tabHiddenBackground = AppCompatResources.getDrawable(rootLayout.getContext(), tabHidden ? R.drawable.tab_adjust_hidden_item_bg : R.drawable.tab_adjust_item_bg);
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            if (viewModel != null) {
                // read viewModel.isEditMode
                viewModelIsEditMode = viewModel.isEditMode();
            }
            // Registering the LiveData as slot 0 routes its later value changes to
            // onChangeViewModelIsEditMode.
            updateLiveDataRegistration(0, viewModelIsEditMode);

            if (viewModelIsEditMode != null) {
                // read viewModel.isEditMode.getValue()
                viewModelIsEditModeGetValue = ViewDataBinding.safeUnbox(viewModelIsEditMode.getValue());
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // fixed tabs are dimmed while in edit mode
            tabFixedViewModelIsEditMode = tabFixed ? viewModelIsEditModeGetValue : false;
            dirtyFlags |= tabFixedViewModelIsEditMode ? 0x200L : 0x100L;
            tabTitleTextColor = getColorFromResource(tvTabItemTitle, tabFixedViewModelIsEditMode ? R.color.color_primary_30 : R.color.color_primary);
        }

        if ((dirtyFlags & 0xaL) != 0) {
            // Fixed tabs get GONE, so their corner icon cannot be clicked.
            this.imgTabCornerIcon.setVisibility(tabFixedViewGONEViewVISIBLE);
            BindingAdaptersKt.setImage(this.imgTabCornerIcon, tabCornerIcon);
            BindingAdaptersKt.setImage(this.imgTabItemIcon, tabIcon);
            ViewBindingAdapter.setBackground(this.rootLayout, tabHiddenBackground);
            TextViewBindingAdapter.setText(this.tvTabItemTitle, tabTitle);
        }
        // Listeners are attached only on a full invalidate. They read mViewModel and mTab at click
        // time, so new values need no re-attach.
        if ((dirtyFlags & 0x8L) != 0) {
            this.imgTabCornerIcon.setOnClickListener(cornerIconClickCallback);
            this.rootLayout.setOnClickListener(tabItemClickCallback);
            this.rootLayout.setOnLongClickListener(tabItemLongClickCallback);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            this.tvTabItemTitle.setTextColor(tabTitleTextColor);
        }
    }
    /**
     * Dispatches by source id: 3 calls onCornerIconClick and 1 calls onTabItemClick. With a null
     * view model the click does nothing, and tab is passed even if null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        cn.valsaro.moment.tab.TabAdjustViewModel viewModel = mViewModel;
        // tab
        cn.valsaro.moment.data.bean.Tab tab = mTab;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        switch(sourceId) {
            case 3: {
                // viewModel != null

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // viewModel.onCornerIconClick(tab)
                    viewModel.onCornerIconClick(tab);
                }
                break;
            }
            case 1: {
                // viewModel != null

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // viewModel.onTabItemClick(tab)
                    viewModel.onTabItemClick(tab);
                }
                break;
            }
        }
    }
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // Defaults to false, so with no view model the long click is not consumed. The source id
        // is not checked because only one long-click callback (id 2) exists.
        boolean result = false;
        // viewModel
        cn.valsaro.moment.tab.TabAdjustViewModel viewModel = mViewModel;
        // tab
        cn.valsaro.moment.data.bean.Tab tab = mTab;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // viewModel != null

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // viewModel.onLongClick(view, tab)
            result = viewModel.onLongClick(callbackArg_0, tab);
        }
        return result;
    }
}
