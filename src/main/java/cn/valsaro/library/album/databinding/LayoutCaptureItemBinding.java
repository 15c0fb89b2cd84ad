/*
 * Declares the binding type for the capture item layout, with an AlbumActivityViewModel as its one
 * bindable variable. The static factories either inflate layout_capture_item or bind an existing
 * view through ViewDataBinding helpers, and return the concrete binding for that layout; the
 * non-deprecated forms fill in the default binding component.
 */
package cn.valsaro.library.album.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.AlbumActivityViewModel;

public abstract class LayoutCaptureItemBinding extends ViewDataBinding {
 /**
  * Written only through the subclass's setViewModel.
  */
 @Bindable protected AlbumActivityViewModel mViewModel;

 public AlbumActivityViewModel getViewModel() {
  return mViewModel;
}

 protected LayoutCaptureItemBinding(
  Object _bindingComponent, 
  View _root, int _localFieldCount
  ) {
  // The count is the number of observed fields the subclass tracks.
  super(_bindingComponent, _root, _localFieldCount);
 }

 @NonNull
 public static LayoutCaptureItemBinding inflate(
    @NonNull LayoutInflater inflater, 
     @Nullable ViewGroup root, 
     boolean attachToRoot
   ) {
  return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
 }
 @Deprecated
 @NonNull
 public static LayoutCaptureItemBinding inflate(
    @NonNull LayoutInflater inflater, 
     @Nullable ViewGroup root, 
     boolean attachToRoot, 
     @Nullable Object component
   ) {
  // The view is added to root only when attachToRoot is true.
  return (LayoutCaptureItemBinding)ViewDataBinding.<LayoutCaptureItemBinding>inflateInternal(inflater, R.layout.layout_capture_item, root, attachToRoot, component);
 }

 @NonNull
 public static LayoutCaptureItemBinding inflate(
    @NonNull LayoutInflater inflater
   ) {
  return inflate(inflater, DataBindingUtil.getDefaultComponent());
 }
 @Deprecated
 @NonNull
 public static LayoutCaptureItemBinding inflate(
    @NonNull LayoutInflater inflater, 
     @Nullable Object component
   ) {
  // No parent is given, so the inflated view comes back detached.
  return (LayoutCaptureItemBinding)ViewDataBinding.<LayoutCaptureItemBinding>inflateInternal(inflater, R.layout.layout_capture_item, null, false, component);
 }

 @NonNull
 public static LayoutCaptureItemBinding bind(@NonNull View view) {
  return bind(view, DataBindingUtil.getDefaultComponent());
 }
 @Deprecated
 @NonNull
 public static LayoutCaptureItemBinding bind(@NonNull View view, @Nullable Object component) {
  // Wraps an already inflated view of this layout instead of inflating a new one.
  return (LayoutCaptureItemBinding)bind(component, view, R.layout.layout_capture_item);
 }

 public abstract void setViewModel(@Nullable AlbumActivityViewModel ViewModel);

}
