/*
 * Binds the device-scan list layout: a rescan button, an animated empty view, a nested empty-state
 * layout, the device RecyclerView, a status-bar view and a nested title bar. The inflate overloads
 * inflate the layout and pass its root to bind. bind finds each required child by id in a fixed
 * order and wraps the two includes in their own bindings. It throws naming the first view it
 * cannot find, so a returned binding always has every field set.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.databinding.FloatingTitleBarBinding;
import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class ActivityScanDeviceListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRescan;

  @NonNull
  public final SVGAImageView emptyView;

  /**
   * A nested binding for the included empty-state layout. It is built from the include's root, so
   * its own children are reached through this object.
   */
  @NonNull
  public final LayoutScanEmptyBinding layoutEmpty;

  @NonNull
  public final RecyclerView rvDeviceList;

  @NonNull
  public final View statusBarPH;

  @NonNull
  public final FloatingTitleBarBinding titleView;

  /**
   * This private constructor runs only from bind, after all six lookups have found their views.
   */
  private ActivityScanDeviceListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnRescan, @NonNull SVGAImageView emptyView,
      @NonNull LayoutScanEmptyBinding layoutEmpty, @NonNull RecyclerView rvDeviceList,
      @NonNull View statusBarPH, @NonNull FloatingTitleBarBinding titleView) {
    this.rootView = rootView;
    this.btnRescan = btnRescan;
    this.emptyView = emptyView;
    this.layoutEmpty = layoutEmpty;
    this.rvDeviceList = rvDeviceList;
    this.statusBarPH = statusBarPH;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. The root is added by the addView
    // below, and only when attachToParent is true, in which case a null parent fails there.
    View root = inflater.inflate(R.layout.activity_scan_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanDeviceListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // On any failed check control jumps past the constructor to the error path. Because lookups
    // run in order, btnRescan is reported before rvDeviceList if both are missing.
    missingId: {
      id = R.id.btnRescan;
      TextView btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = R.id.emptyView;
      SVGAImageView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      View layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }
      // The nested binding resolves the empty-state layout's children as soon as its root is
      // found, before the device list and title bar are looked up.
      LayoutScanEmptyBinding binding_layoutEmpty = LayoutScanEmptyBinding.bind(layoutEmpty);

      id = R.id.rvDeviceList;
      RecyclerView rvDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      id = R.id.statusBarPH;
      View statusBarPH = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPH == null) {
        break missingId;
      }

      id = R.id.titleView;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The title include is wrapped last, so a missing title-bar child surfaces only after every
      // other view of this layout has been found.
      FloatingTitleBarBinding binding_titleView = FloatingTitleBarBinding.bind(titleView);

      // The cast requires the layout root to be a ConstraintLayout. Otherwise ClassCastException
      // is thrown even though every child lookup succeeded.
      return new ActivityScanDeviceListBinding((ConstraintLayout) rootView, btnRescan, emptyView,
          binding_layoutEmpty, rvDeviceList, statusBarPH, binding_titleView);
    }
    // The id left by the failed check becomes a readable resource name, for example one ending in
    // "id/layoutEmpty", for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
