/*
 * Declares the binding for the preview-item layout. It holds three bindable variables (isCurrent,
 * uri, viewModel) and the layout's ImageView, and offers factories that create a binding or attach
 * one to a view. Setters are abstract: a subclass stores the value, marks it dirty and schedules a
 * rebind, while the getters here just return the stored field. Every inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or bind with R.layout.layout_preview_item, and the
 * shorter overloads supply DataBindingUtil.getDefaultComponent().
 */
package cn.valsaro.library.album.databinding;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.library.album.R;
import cn.valsaro.library.album.viewmodel.PreviewActivityViewModel;

public abstract class LayoutPreviewItemBinding extends ViewDataBinding {
  /**
   * Null is allowed here; the binding unboxes it as false when deciding whether to draw the frame.
   */
  @Bindable
  protected Boolean mIsCurrent;

  @Bindable
  protected Uri mUri;

  @Bindable
  protected PreviewActivityViewModel mViewModel;

  /**
   * The image view from the layout, handed in by the subclass constructor from the mapped views.
   */
  public final ImageView ivPreviewItem;

  protected LayoutPreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPreviewItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPreviewItem = ivPreviewItem;
  }

  public abstract void setIsCurrent(Boolean isCurrent);

  public Boolean getIsCurrent() {
    return mIsCurrent;
  }

  public abstract void setUri(Uri uri);

  public Uri getUri() {
    return mUri;
  }

  public abstract void setViewModel(PreviewActivityViewModel viewModel);

  public PreviewActivityViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static LayoutPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutPreviewItemBinding>inflateInternal(inflater, R.layout.layout_preview_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent layout params apply; the caller
    // must add the root view itself.
    return ViewDataBinding.<LayoutPreviewItemBinding>inflateInternal(inflater, R.layout.layout_preview_item, null, false, component);
  }

  public static LayoutPreviewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPreviewItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from layout_preview_item, because bind picks
    // the binding class by that layout id.
    return (LayoutPreviewItemBinding)bind(component, view, R.layout.layout_preview_item);
  }
}
