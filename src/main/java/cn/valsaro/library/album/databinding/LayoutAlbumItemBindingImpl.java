/*
 * Binds a MediaFile and an AlbumActivityViewModel to an album grid cell made of a thumbnail, an
 * indicator label, a video-duration label and a mask view. Setters flag the changed input in a bit
 * mask and request a rebind. executeBindings takes and clears the mask under the lock, derives
 * each display value, and writes only the views whose inputs changed. Extra branch bits set during
 * that pass gate reads that matter on only one side of a condition, such as the video length and
 * the NBImage check. Clicks on the thumbnail and on the indicator container go through
 * _internalCallbackOnClick, which hands the current media file to the view model.
 */
package cn.valsaro.library.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.library.album.BR;
import cn.valsaro.library.album.data.MediaFile;
import cn.valsaro.library.album.data.NBImage;
import cn.valsaro.library.album.data.NBVideo;
import cn.valsaro.library.album.generated.callback.OnClickListener;

public class LayoutAlbumItemBindingImpl extends LayoutAlbumItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    @NonNull
    private final android.view.View mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;

    public LayoutAlbumItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 6 tagged views: 0 is the root, 1 the thumbnail, 2 the indicator
        // container, 3 the indicator text, 4 the duration text and 5 the mask, matching the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutAlbumItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Index 5 is held as a plain View because only its visibility is set.
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.tvIndictor.setTag(null);
        this.tvVideoDuration.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 1);
        mCallback9 = new cn.valsaro.library.album.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone passes every mask test in executeBindings (0x4, 0x5, 0x7), so the
                // first pass computes and sets everything.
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
        boolean variableSet = true;
        // Unknown variable ids return false and leave the binding unchanged.
        if (BR.mediaFile == variableId) {
            setMediaFile((MediaFile) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cn.valsaro.library.album.viewmodel.AlbumActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMediaFile(@Nullable MediaFile MediaFile) {
        this.mMediaFile = MediaFile;
        synchronized(this) {
            // Bit 0x1 marks the media file as changed. It drives both the 0x5 media-only block and
            // the 0x7 blocks, since shouldMask takes the media file.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mediaFile);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cn.valsaro.library.album.viewmodel.AlbumActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks the view model as changed. It reaches only the 0x7 blocks, so the
            // thumbnail, indicator text and duration are not rewritten.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never schedules a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask in one locked step means a setter called mid-pass sets new
        // bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.net.Uri mediaFileContentUri = null;
        java.lang.String mediaFileIndicator = null;
        int mediaFileIndicatorJavaLangObjectNullMediaFileIndicatorLengthInt0 = 0;
        boolean mediaFileIndicatorLengthInt0 = false;
        boolean mediaFileInstanceOfNBVideo = false;
        int mediaFileInstanceOfNBVideoViewVISIBLEViewGONE = 0;
        boolean mediaFileInstanceOfNBImage = false;
        NBVideo mediaFileVideo = null;
        java.lang.String mediaFileVideoLen = null;
        java.lang.String mediaFileInstanceOfNBVideoMediaFileVideoLenJavaLangString = null;
        boolean viewModelShowIndicator = false;
        boolean viewModelShouldMask = false;
        int viewModelShouldMaskViewVISIBLEViewGONE = 0;
        boolean viewModelShowIndicatorMediaFileInstanceOfNBImageBooleanFalse = false;
        int viewModelShowIndicatorMediaFileInstanceOfNBImageBooleanFalseViewVISIBLEViewGONE = 0;

        cn.valsaro.library.album.data.MediaFile mediaFile = mMediaFile;
        cn.valsaro.library.album.viewmodel.AlbumActivityViewModel viewModel = mViewModel;

        // Bits: 0x1 is the media file, 0x2 the view model and 0x4 a full rebind, so 0x7 means any
        // input changed.
        if ((dirtyFlags & 0x7L) != 0) {


            // Media-derived values are recomputed only when the media file changed or on a full
            // rebind. A null media file yields a null URI, a null indicator counted as length 0,
            // and a non-video result.
            if ((dirtyFlags & 0x5L) != 0) {

                    if (mediaFile != null) {
                        // read mediaFile.contentUri
                        mediaFileContentUri = mediaFile.getContentUri();
                        // read mediaFile.indicator
                        mediaFileIndicator = mediaFile.getIndicator();
                    }
                    // read mediaFile instanceof NBVideo
                    mediaFileInstanceOfNBVideo = (mediaFile instanceof NBVideo);
                    if ((dirtyFlags & 0x5L) != 0) {
                        if (mediaFileInstanceOfNBVideo) {
                                // 0x100 is set only for a video, so the cast and getLen below run
                                // only then; 0x8, 0x10 and 0x80 are not tested later.
                                dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x8L;
                                dirtyFlags |= 0x80L;
                        }
                    }


                    // read mediaFile.indicator != null ? mediaFile.indicator.length() : 0
                    mediaFileIndicatorJavaLangObjectNullMediaFileIndicatorLengthInt0 = (mediaFileIndicator) != (null) ? (mediaFileIndicator.length()) : (0);
                    // read mediaFile instanceof NBVideo ? View.VISIBLE : View.GONE
                    mediaFileInstanceOfNBVideoViewVISIBLEViewGONE = ((mediaFileInstanceOfNBVideo) ? (View.VISIBLE) : (View.GONE));
                    // read (mediaFile.indicator != null ? mediaFile.indicator.length() : 0) > 0
                    mediaFileIndicatorLengthInt0 = (mediaFileIndicatorJavaLangObjectNullMediaFileIndicatorLengthInt0) > (0);
            }
                // A null view model leaves showIndicator and shouldMask false, which hides both
                // the mask and the indicator. shouldMask is called even when the media file is
                // null.
                if (viewModel != null) {
                    // read viewModel.showIndicator
                    viewModelShowIndicator = viewModel.isShowIndicator();
                    // read viewModel.shouldMask(mediaFile)
                    viewModelShouldMask = viewModel.shouldMask(mediaFile);
                }
                if ((dirtyFlags & 0x7L) != 0) {
                    if (viewModelShowIndicator) {
                            // 0x1000 records that showIndicator is true, so the NBImage check runs
                            // only when its result can matter; 0x800, 0x40 and 0x20 are not tested
                            // later.
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x7L) != 0) {
                    if (viewModelShouldMask) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read viewModel.shouldMask(mediaFile) ? View.VISIBLE : View.GONE
                viewModelShouldMaskViewVISIBLEViewGONE = ((viewModelShouldMask) ? (View.VISIBLE) : (View.GONE));
        }
        // When showIndicator is false this stays false, which matches the ternary below that
        // ignores it in that case.
        if ((dirtyFlags & 0x1000L) != 0) {

                // read mediaFile instanceof NBImage
                mediaFileInstanceOfNBImage = (mediaFile instanceof NBImage);
        }
        // 0x100 was set only after mediaFile instanceof NBVideo succeeded, so the cast here
        // follows that check.
        if ((dirtyFlags & 0x100L) != 0) {

                if (mediaFile != null) {
                    // read (NBVideo) mediaFile
                    mediaFileVideo = ((NBVideo) (mediaFile));
                }
                if (mediaFileVideo != null) {
                    // read ((NBVideo) mediaFile).len
                    mediaFileVideoLen = mediaFileVideo.getLen();
                }
        }
        // A non-video gets an empty duration string; a video gets its len, which stays null if
        // getLen returns null.
        if ((dirtyFlags & 0x5L) != 0) {

                // read mediaFile instanceof NBVideo ? ((NBVideo) mediaFile).len : ""
                mediaFileInstanceOfNBVideoMediaFileVideoLenJavaLangString = ((mediaFileInstanceOfNBVideo) ? (mediaFileVideoLen) : (""));
        }
        // Example: an NBImage that is not an NBVideo, with showIndicator true, gives true here and
        // tvIndictor VISIBLE. With showIndicator false the label is GONE whatever the media file
        // is.
        if ((dirtyFlags & 0x7L) != 0) {

                // read viewModel.showIndicator ? mediaFile instanceof NBImage : false
                viewModelShowIndicatorMediaFileInstanceOfNBImageBooleanFalse = ((viewModelShowIndicator) ? (mediaFileInstanceOfNBImage) : (false));
                if ((dirtyFlags & 0x7L) != 0) {
                    if (viewModelShowIndicatorMediaFileInstanceOfNBImageBooleanFalse) {
                            // 0x400 and 0x200 are set on the local copy and not read again.
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                // read (viewModel.showIndicator ? mediaFile instanceof NBImage : false) ? View.VISIBLE : View.GONE
                viewModelShowIndicatorMediaFileInstanceOfNBImageBooleanFalseViewVISIBLEViewGONE = ((viewModelShowIndicatorMediaFileInstanceOfNBImageBooleanFalse) ? (View.VISIBLE) : (View.GONE));
        }
        // Listeners never change, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivThumbnail.setOnClickListener(mCallback8);
            this.mboundView2.setOnClickListener(mCallback9);
        }
        // Runs only for media changes or a full rebind. setImageUri receives the thumbnail URI,
        // and setSelectState receives whether the indicator text is non-empty.
        if ((dirtyFlags & 0x5L) != 0) {

            cn.valsaro.library.album.ui.AlbumBindingsKt.setImageUri(this.ivThumbnail, mediaFileContentUri);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvIndictor, mediaFileIndicator);
            cn.valsaro.library.album.ui.AlbumBindingsKt.setSelectState(this.tvIndictor, mediaFileIndicatorLengthInt0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVideoDuration, mediaFileInstanceOfNBVideoMediaFileVideoLenJavaLangString);
            this.tvVideoDuration.setVisibility(mediaFileInstanceOfNBVideoViewVISIBLEViewGONE);
        }
        // These visibilities depend on both inputs, so either setter reaches them.
        if ((dirtyFlags & 0x7L) != 0) {

            this.mboundView5.setVisibility(viewModelShouldMaskViewVISIBLEViewGONE);
            this.tvIndictor.setVisibility(viewModelShowIndicatorMediaFileInstanceOfNBImageBooleanFalseViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Both inputs are read into locals once, so the null check and the call see the same
            // view model. The media file is passed as is, possibly null.
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // mediaFile
                cn.valsaro.library.album.data.MediaFile mediaFile = mMediaFile;
                // viewModel
                cn.valsaro.library.album.viewmodel.AlbumActivityViewModel viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    // viewModel.onClick(mediaFile)
                    viewModel.onClick(mediaFile);
                }
                break;
            }
            // Clicks on the indicator container go to onIndicatorClick instead of onClick, with
            // the same null-view-model guard.
            case 2: {
                // localize variables for thread safety
                // mediaFile
                cn.valsaro.library.album.data.MediaFile mediaFile_ = mMediaFile;
                // viewModel != null
                boolean viewModelJavaLangObjectNull_ = false;
                // viewModel
                cn.valsaro.library.album.viewmodel.AlbumActivityViewModel viewModel_ = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull_ = (viewModel_) != (null);
                if (viewModelJavaLangObjectNull_) {
                    // viewModel.onIndicatorClick(mediaFile)
                    viewModel_.onIndicatorClick(mediaFile_);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
