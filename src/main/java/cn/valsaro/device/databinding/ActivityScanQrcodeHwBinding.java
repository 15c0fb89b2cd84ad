/*
 * Gives callers typed, non-null references to every required child of the scan screen's layout, so
 * they never call findViewById themselves. A caller either inflates the layout through an inflate
 * overload or passes a root it already has to bind. Both paths end in bind, which looks up each
 * child by id and then either builds the object or throws, naming the first id it could not find.
 * The title bar is an included layout, so it is exposed as its own binding object rather than as a
 * raw view. All references are final, so an instance never changes once it is built.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.databinding.FloatingTitleBarBinding;
import cn.valsaro.device.R;

public final class ActivityScanQrcodeHwBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView flushBtn;

  @NonNull
  public final ConstraintLayout frameLayout;

  @NonNull
  public final TextView inputClick;

  @NonNull
  public final View scanArea;

  @NonNull
  public final View scanLine;

  @NonNull
  public final View statusBarPH;

  @NonNull
  public final TextView tipsTitle;

  @NonNull
  public final FloatingTitleBarBinding titleView;

  private ActivityScanQrcodeHwBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView flushBtn, @NonNull ConstraintLayout frameLayout,
      @NonNull TextView inputClick, @NonNull View scanArea, @NonNull View scanLine,
      @NonNull View statusBarPH, @NonNull TextView tipsTitle,
      @NonNull FloatingTitleBarBinding titleView) {
    this.rootView = rootView;
    this.flushBtn = flushBtn;
    this.frameLayout = frameLayout;
    this.inputClick = inputClick;
    this.scanArea = scanArea;
    this.scanLine = scanLine;
    this.statusBarPH = statusBarPH;
    this.tipsTitle = tipsTitle;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrcodeHwBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not resolved against any container, and
    // the view is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrcodeHwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asks for it. With attach set
    // to true, inflate would return the parent instead of the layout's top view. The parent still
    // supplies layout parameters, and any attaching is done by hand just below, so root stays the
    // view that bind expects.
    View root = inflater.inflate(R.layout.activity_scan_qrcode_hw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrcodeHwBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the id whose
    // lookup failed, which the code after the block turns into a name.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only one absent id is reported
      // even when several are missing.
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

      id = R.id.input_click;
      TextView inputClick = ViewBindings.findChildViewById(rootView, id);
      if (inputClick == null) {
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

      id = R.id.tipsTitle;
      TextView tipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tipsTitle == null) {
        break missingId;
      }

      id = R.id.titleView;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      // The included title bar is found by the id on its include tag, then handed to
      // FloatingTitleBarBinding.bind so that layout resolves its own children.
      FloatingTitleBarBinding binding_titleView = FloatingTitleBarBinding.bind(titleView);

      // The cast requires the layout's top view to be a ConstraintLayout. Any other root type
      // fails here with a ClassCastException, not the missing-view error.
      return new ActivityScanQrcodeHwBinding((ConstraintLayout) rootView, flushBtn, frameLayout,
          inputClick, scanArea, scanLine, statusBarPH, tipsTitle, binding_titleView);
    }
    // This is reached only through a break. getResourceName turns the int into its
    // package:type/entry form, so a missing frameLayout is reported as ...:id/frameLayout rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
