/*
 * Declares the binding type for the video item layout. It exposes the thumbnail image, the
 * indicator text and the duration text as fields, plus two bindable variables: the MediaFile shown
 * and a PickVideoFromAlbumModel. Static factories inflate layout_pick_video_from_album_item or
 * bind an existing view of it, passing the default binding component when none is given. The
 * concrete subclass supplies the two setters and fills the view fields through this constructor.
 */
package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.library.album.R;
import cn.valsaro.library.album.data.MediaFile;
import cn.valsaro.library.album.viewmodel.PickVideoFromAlbumModel;

public abstract class LayoutPickVideoFromAlbumItemBinding extends ViewDataBinding {
 /**
  * Assigned once from the views the subclass maps out of the layout, and never reassigned.
  */
 @NonNull
 public final ImageView ivThumbnail;
 @NonNull
 public final TextView tvIndictor;
 @NonNull
 public final TextView tvVideoDuration;
 /**
  * Read through getMediaFile and written only by the subclass's setMediaFile.
  */
 @Bindable protected MediaFile mMediaFile;
 /**
  * Read through getViewModel and written only by the subclass's setViewModel.
  */
 @Bindable protected PickVideoFromAlbumModel mViewModel;

 protected LayoutPickVideoFromAlbumItemBinding(
  Object _bindingComponent, 
  View _root, int _localFieldCount, 
   ImageView ivThumbnail, 
   TextView tvIndictor, 
   TextView tvVideoDuration
  ) {
  super(_bindingComponent, _root, _localFieldCount);
   this.ivThumbnail = ivThumbnail;
   this.tvIndictor = tvIndictor;
   this.tvVideoDuration = tvVideoDuration;
 }

 public PickVideoFromAlbumModel getViewModel() {
  return mViewModel;
}
 public MediaFile getMediaFile() {
  return mMediaFile;
}

 @NonNull
 public static LayoutPickVideoFromAlbumItemBinding inflate(
    @NonNull LayoutInflater inflater, 
     @Nullable ViewGroup root, 
     boolean attachToRoot
   ) {
  return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
 }
 @Deprecated
 @NonNull
 public static LayoutPickVideoFromAlbumItemBinding inflate(
    @NonNull LayoutInflater inflater, 
     @Nullable ViewGroup root, 
     boolean attachToRoot, 
     @Nullable Object component
   ) {
  // The view is added to root only when attachToRoot is true.
  return (LayoutPickVideoFromAlbumItemBinding)ViewDataBinding.<LayoutPickVideoFromAlbumItemBinding>inflateInternal(inflater, R.layout.layout_pick_video_from_album_item, root, attachToRoot, component);
 }

 @NonNull
 public static LayoutPickVideoFromAlbumItemBinding inflate(
    @NonNull LayoutInflater inflater
   ) {
  return inflate(inflater, DataBindingUtil.getDefaultComponent());
 }
 @Deprecated
 @NonNull
 public static LayoutPickVideoFromAlbumItemBinding inflate(
    @NonNull LayoutInflater inflater, 
     @Nullable Object component
   ) {
  // Inflated without a parent, so the view comes back detached.
  return (LayoutPickVideoFromAlbumItemBinding)ViewDataBinding.<LayoutPickVideoFromAlbumItemBinding>inflateInternal(inflater, R.layout.layout_pick_video_from_album_item, null, false, component);
 }

 @NonNull
 public static LayoutPickVideoFromAlbumItemBinding bind(@NonNull View view) {
  return bind(view, DataBindingUtil.getDefaultComponent());
 }
 @Deprecated
 @NonNull
 public static LayoutPickVideoFromAlbumItemBinding bind(@NonNull View view,
    @Nullable Object component) {
  // Wraps an existing view of this layout instead of inflating a new one.
  return (LayoutPickVideoFromAlbumItemBinding)bind(component, view, R.layout.layout_pick_video_from_album_item);
 }

 /**
  * Either variable may be set to null.
  */
 public abstract void setMediaFile(@Nullable MediaFile MediaFile);
 public abstract void setViewModel(@Nullable PickVideoFromAlbumModel ViewModel);

}
