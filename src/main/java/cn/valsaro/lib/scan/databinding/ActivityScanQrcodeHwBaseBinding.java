/*
 * Binds the views of the activity_scan_qrcode_hw_base layout to typed final fields, so callers
 * reach flushBtn, frameLayout, scanArea, scanLine, statusBarPH and the nested title bar without
 * looking up ids. Both inflate overloads end in bind. bind looks up each required child in a fixed
 * order and either builds the instance or throws, naming the first id it could not find. The
 * titleView child is wrapped in its own FloatingTitleBarBinding, so that nested layout's children
 * must be present too.
 */
package cn.valsaro.lib.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.lib.scan.R;

@SuppressWarnings({"PMD", "InefficientEmptyStringCheck", "CheckedExceptionCasting", "IntegerCreateInFragment", "LogStatement", "UnnecessaryParentheses"})
public final class ActivityScanQrcodeHwBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView flushBtn;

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

  // Private, so an instance only exists after bind has found every field non-null.
  private ActivityScanQrcodeHwBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView flushBtn, @NonNull ConstraintLayout frameLayout,
      @NonNull View scanArea, @NonNull View scanLine, @NonNull View statusBarPH,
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
    // The parent is passed so the root gets layout params built for it. Attaching is left false
    // and done below, so the view returned is the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_scan_qrcode_hw_base, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrcodeHwBaseBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error below.
    int id;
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
      // The nested bind repeats these checks for the title bar's own children and can throw for
      // one of them instead.
      FloatingTitleBarBinding binding_titleView = FloatingTitleBarBinding.bind(titleView);

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityScanQrcodeHwBaseBinding((ConstraintLayout) rootView, flushBtn,
          frameLayout, scanArea, scanLine, statusBarPH, binding_titleView);
    }
    // This is reached only through a break, with id still holding the missing child;
    // getResourceName turns it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
