/*
 * Fills one row of layout_pick_video_popup_item from an Album and sends taps on the whole row to
 * PickVideoFromAlbumModel.onPopItemClick. setAlbum and setViewModel set dirty bits 0x1 and 0x2 and
 * request a rebind. executeBindings copies and clears the bits under the lock. When 0x1 or the
 * invalidate-all bit 0x4 is set, it writes the album's thumbnail, count and name. The view model
 * is read only when a tap arrives, never during binding.
 */
package cn.valsaro.library.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.library.album.BR;

public class LayoutPickVideoPopupItemBindingImpl extends LayoutPickVideoPopupItemBinding implements cn.valsaro.library.album.generated.callback.OnClickListener.Listener {

    /**
     * Both are null: there are no included layouts and no id-only views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public LayoutPickVideoPopupItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 4 covers the bound views at indexes 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutPickVideoPopupItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matters: bindings[3] becomes tvCount and bindings[2] becomes tvTitle, so the title
        // comes before the count in the layout's index order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // ivAlbum gets a fixed tag string instead of a cleared tag, so that value stays on the
        // view for any code that reads it.
        this.ivAlbum.setTag("corner_square");
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCount.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 1);
        // The first pass sees bit 0x4, so it attaches mCallback3 and writes all three album views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Unknown ids give false, and a value of the wrong type for album or viewModel fails at
        // the cast.
        boolean variableSet = true;
        if (BR.album == variableId) {
            setAlbum((cn.valsaro.library.album.data.Album) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAlbum(@Nullable cn.valsaro.library.album.data.Album Album) {
        this.mAlbum = Album;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.album);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is in none of the masks executeBindings tests (0x4, 0x5), so setting only the view
     * model repaints nothing. The new value is used at the next tap.
     */
    public void setViewModel(@Nullable cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are swapped out under the lock, so a concurrent setter triggers another pass
        // instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String albumCount = null;
        java.lang.String albumName = null;
        cn.valsaro.library.album.data.Album album = mAlbum;
        cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel viewModel = mViewModel;
        android.net.Uri albumThumbnail = null;

        // A null album leaves all three values null: the image adapter gets a null Uri and both
        // TextViews get null text.
        if ((dirtyFlags & 0x5L) != 0) {

                if (album != null) {
                    // read album.name
                    albumName = album.getName();
                    // read album.thumbnail
                    albumThumbnail = album.getThumbnail();
                    // read album.count
                    albumCount = album.getCount();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            cn.valsaro.library.album.ui.AlbumBindingsKt.setImageUri(this.ivAlbum, albumThumbnail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCount, albumCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, albumName);
        }
    }

    /**
     * Reads mAlbum at tap time, so the album passed is whatever was last set, possibly null. With
     * a null viewModel the tap is ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // album
        cn.valsaro.library.album.data.Album album = mAlbum;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel viewModel = mViewModel;

        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onPopItemClick(album);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
