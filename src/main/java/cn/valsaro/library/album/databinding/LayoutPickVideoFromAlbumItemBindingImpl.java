/*
 * Binds one video-grid cell to a MediaFile and a PickVideoFromAlbumModel through the androidx data
 * binding runtime. Each setter stores its variable, sets a dirty bit (0x1 media, 0x2 view model,
 * 0x4 everything) and requests a rebind. executeBindings then takes and clears the bits under the
 * instance lock and writes only the views those bits affect. Taps on the thumbnail and on the
 * inner ConstraintLayout come back through _internalCallbackOnClick as source ids 1 and 2. They
 * reach the view model together with the current media file.
 */
package cn.valsaro.library.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.library.album.BR;

/**
 * ivThumbnail, tvIndictor, tvVideoDuration, mMediaFile and mViewModel are inherited from
 * LayoutPickVideoFromAlbumItemBinding.
 */
public class LayoutPickVideoFromAlbumItemBindingImpl extends LayoutPickVideoFromAlbumItemBinding implements cn.valsaro.library.album.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null because there are no included layouts and no id-only views, so mapBindings
     * returns only the bound views.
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
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    /**
     * Only its visibility is bound: VISIBLE when viewModel.shouldMask(mediaFile) is true,
     * otherwise GONE, including when viewModel is null.
     */
    @NonNull
    private final android.view.View mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Both listeners are built once in the constructor and attached only on a pass with bit 0x4,
     * so variable changes never reattach them.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public LayoutPickVideoFromAlbumItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * The casts fix the order of the six bound views mapped with size 6: 0 root, 1 thumbnail
     * ImageView, 2 inner ConstraintLayout, 3 indicator TextView, 4 duration TextView, 5 plain
     * View. A layout that does not match this order fails at the cast. The 0 passed to super means
     * no observable fields are tracked.
     */
    private LayoutPickVideoFromAlbumItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.ivThumbnail.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.tvIndictor.setTag(null);
        this.tvVideoDuration.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 1);
        mCallback2 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 2);
        // The pass this schedules sees bit 0x4, so it writes every view and attaches the listeners
        // created just above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, which is fine: a pending 0x1 or 0x2 can be dropped
                // because 0x4 sets off every block they would.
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
        // Returns false for an unknown id, and an object of the wrong type for a known id fails at
        // the cast.
        boolean variableSet = true;
        if (BR.mediaFile == variableId) {
            setMediaFile((cn.valsaro.library.album.data.MediaFile) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Views change only when executeBindings runs; this marks bit 0x1, notifies mediaFile
     * observers and schedules that pass.
     */
    public void setMediaFile(@Nullable cn.valsaro.library.album.data.MediaFile MediaFile) {
        this.mMediaFile = MediaFile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mediaFile);
        super.requestRebind();
    }
    /**
     * Bit 0x2 alone reaches only the 0x7 block, so a new view model rewrites mboundView5's
     * visibility and nothing else.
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
        // The bits are copied and reset inside the lock, so a setter running during this pass
        // leaves a fresh bit and a new rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.valsaro.library.album.data.MediaFile mediaFile = mMediaFile;
        java.lang.String mediaFileIndicator = null;
        android.net.Uri mediaFileContentUri = null;
        cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel viewModel = mViewModel;
        int viewModelMediaFileShouldMaskViewVISIBLEViewGONE = 0;
        boolean mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideo = false;
        boolean mediaFileIndicatorLengthInt0 = false;

        java.lang.String mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoNBVideoMediaFileLen = null;
        java.lang.String tvVideoDurationText = null;
        cn.valsaro.library.album.data.NBVideo mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoNBVideoMediaFile = null;
        boolean viewModelMediaFileShouldMask = false;
        int mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoViewVISIBLEViewGONE = 0;

        // shouldMask depends on both variables, so mask 0x7 reacts to either. For example, if only
        // setViewModel ran, dirtyFlags is 0x2: this block runs, the 0x5 block inside is skipped,
        // and only mboundView5 is written.
        if ((dirtyFlags & 0x7L) != 0) {

            // A null mediaFile leaves the uri and indicator null and makes the instanceof test
            // false.
            if ((dirtyFlags & 0x5L) != 0) {

                if (mediaFile != null) {
                    // read mediaFile.contentUri
                    mediaFileContentUri = mediaFile.getContentUri();
                    // read mediaFile.indicator
                    mediaFileIndicator = mediaFile.getIndicator();
                }

                // read mediaFile instanceof cn.valsaro.library.album.data.NBVideo
                mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideo = mediaFile instanceof cn.valsaro.library.album.data.NBVideo;

                // Bit 0x100 marks the video branch on the local copy and later allows the NBVideo
                // cast and the getLen read.
                if(mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideo) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }

                // read mediaFile.indicator.length() > 0
                mediaFileIndicatorLengthInt0 = (mediaFileIndicator != null ? mediaFileIndicator.length() : 0) > 0;
                // read (mediaFile instanceof cn.valsaro.library.album.data.NBVideo) ? View.VISIBLE : View.GONE
                mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoViewVISIBLEViewGONE = ((mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // A null viewModel leaves shouldMask false, and shouldMask itself may receive a null
            // mediaFile.
            if (viewModel != null) {
                // read viewModel.shouldMask(mediaFile)
                viewModelMediaFileShouldMask = viewModel.shouldMask(mediaFile);
            }

            if(viewModelMediaFileShouldMask) {
                    dirtyFlags |= 0x40L;
            }
            else {
                    dirtyFlags |= 0x20L;
            }
            // read viewModel.shouldMask(mediaFile) ? View.VISIBLE : View.GONE
            viewModelMediaFileShouldMaskViewVISIBLEViewGONE = ((viewModelMediaFileShouldMask) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // This bit is set only when mediaFile is an NBVideo, so this cast cannot fail.
        if ((dirtyFlags & 0x100L) != 0) {
            // read mediaFile as cn.valsaro.library.album.data.NBVideo
            if (mediaFile != null) {
                mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoNBVideoMediaFile = (cn.valsaro.library.album.data.NBVideo) mediaFile;
            }

                if (mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoNBVideoMediaFile != null) {
                    // read ((mediaFile) as cn.valsaro.library.album.data.NBVideo).len
                    mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoNBVideoMediaFileLen = mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoNBVideoMediaFile.getLen();
                }
        }
        // For a non-video item 0x100 is clear and len stays null, so the empty string, not null,
        // reaches tvVideoDuration.
        if ((dirtyFlags & 0x5L) != 0) {
            // only videos show a duration
            tvVideoDurationText = mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideo ? mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoNBVideoMediaFileLen : "";
        }

        if ((dirtyFlags & 0x7L) != 0) {
            this.mboundView5.setVisibility(viewModelMediaFileShouldMaskViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivThumbnail.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // setSelectState gets true only for a non-empty indicator: null or an empty string
            // give false, while "2" gives true.
            cn.valsaro.library.album.ui.AlbumBindingsKt.setImageUri(this.ivThumbnail, mediaFileContentUri);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvIndictor, mediaFileIndicator);
            cn.valsaro.library.album.ui.AlbumBindingsKt.setSelectState(this.tvIndictor, mediaFileIndicatorLengthInt0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVideoDuration, tvVideoDurationText);
            this.tvVideoDuration.setVisibility(mediaFileInstanceOfCnValsaroLibraryAlbumDataNBVideoViewVISIBLEViewGONE);
        }
    }

    /**
     * Source id 1 comes from mCallback1 on the thumbnail and 2 from mCallback2 on mboundView2; any
     * other id does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // mediaFile
        cn.valsaro.library.album.data.MediaFile mediaFile = mMediaFile;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel viewModel = mViewModel;

        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // A null viewModel drops the tap, and mediaFile is passed as last set, possibly
                // null.
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClick(mediaFile);
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onIndicatorClick(mediaFile);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
