/*
 * Binds the QR-code scanning layout: a flush button, an inner ConstraintLayout, a scan area, a
 * scan line, a status-bar view and a nested floating title bar. The inflate overloads inflate the
 * layout and pass its root to bind. bind resolves each child by id in order and wraps the title
 * include in its own binding. It throws on the first missing view, so an instance always has all
 * fields set.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.databinding.FloatingTitleBarBinding;
import cn.valsaro.device.R;

public final class ActivityScanQrcodeHwBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Java name is camel case while its layout id uses underscores (flush_btn), so searching the
   * layout for "flushBtn" finds nothing. The same holds for scanArea and scanLine.
   */
  @NonNull
  public final ImageView flushBtn;

  /**
   * Despite its name, this field holds a ConstraintLayout, because the lookup in bind is typed to
   * that class.
   */
  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final View scanArea;

  @NonNull
  public final View scanLine;

  @NonNull
  public final View statusBarPH;

  @NonNull
  public final FloatingTitleBarBinding titleView;

  /**
   * This private constructor is reached only from bind, once all six lookups have returned views.
   */
  private ActivityScanQrcodeHwBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView flushBtn, @NonNull ConstraintLayout frameLayout, @NonNull View scanArea,
      @NonNull View scanLine, @NonNull View statusBarPH,
      @NonNull FloatingTitleBarBinding titleView) {
    this.rootView = rootView;
    this.flushBtn = flushBtn;
    this.frameLayout = frameLayout;
    this.scanArea = scanArea;
    this.scanLine = scanLine;
    this.statusBarPH = statusBarPH;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrcodeHwBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrcodeHwBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching happens below through
    // addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_qrcode_hw_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrcodeHwBaseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before the lookup, so a break carries the failed view's id to the
    // error path. If both scan_area and scan_line are missing, the check for scan_area fires
    // first, so scan_area is the one named.
    missingId: {
      id = R.id.flush_btn;
      ImageView flushBtn = ViewBindings.findChildViewById(rootView, id);
      if (flushBtn == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      ConstraintLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.scan_area;
      View scanArea = ViewBindings.findChildViewById(rootView, id);
      if (scanArea == null) {
        break missingId;
      }

      id = R.id.scan_line;
      View scanLine = ViewBindings.findChildViewById(rootView, id);
      if (scanLine == null) {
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
      // The title bar's own binding resolves that include's children once its root view has been
      // found.
      FloatingTitleBarBinding binding_titleView = FloatingTitleBarBinding.bind(titleView);

      // The cast assumes the layout's root is a ConstraintLayout, otherwise ClassCastException is
      // thrown after all lookups pass.
      return new ActivityScanQrcodeHwBaseBinding((ConstraintLayout) rootView, flushBtn,
          frameLayout, scanArea, scanLine, statusBarPH, binding_titleView);
    }
    // getResourceName converts the stored id into its resource name, such as one ending in
    // "id/scan_line", so the message names the underscore id rather than the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
