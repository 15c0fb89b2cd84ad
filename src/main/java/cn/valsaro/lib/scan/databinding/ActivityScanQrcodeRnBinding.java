/*
 * Binds the views of the activity_scan_qrcode_rn layout to typed final fields: the same flushBtn,
 * frameLayout, scanArea, scanLine and statusBarPH children as the base scan screen, plus the
 * tipsTitle and tipsMsg text views. inflate inflates the layout and passes its root to bind, which
 * checks all eight children in a fixed order. bind stops at the first one it cannot find and
 * throws with that id's resource name. The titleView child becomes a FloatingTitleBarBinding,
 * whose own bind must also succeed.
 */
package cn.valsaro.lib.scan.databinding;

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

import cn.valsaro.lib.scan.R;

@SuppressWarnings({"PMD", "InefficientEmptyStringCheck", "CheckedExceptionCasting", "IntegerCreateInFragment", "LogStatement", "UnnecessaryParentheses"})
public final class ActivityScanQrcodeRnBinding implements ViewBinding {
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
  public final TextView tipsMsg;

  @NonNull
  public final TextView tipsTitle;

  @NonNull
  public final FloatingTitleBarBinding titleView;

  // Reachable only from bind, so every field handed in has already been checked non-null.
  private ActivityScanQrcodeRnBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView flushBtn, @NonNull ConstraintLayout frameLayout,
      @NonNull View scanArea, @NonNull View scanLine, @NonNull View statusBarPH,
      @NonNull TextView tipsMsg, @NonNull TextView tipsTitle,
      @NonNull FloatingTitleBarBinding titleView) {
    this.rootView = rootView;
    this.flushBtn = flushBtn;
    this.frameLayout = frameLayout;
    this.scanArea = scanArea;
    this.scanLine = scanLine;
    this.statusBarPH = statusBarPH;
    this.tipsMsg = tipsMsg;
    this.tipsTitle = tipsTitle;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrcodeRnBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither a parent nor attaching is used; the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrcodeRnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false is passed even when the caller asks to attach. Attaching through the
    // inflater would return the parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_scan_qrcode_rn, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrcodeRnBinding bind(@NonNull View rootView) {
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

      // tipsMsg and tipsTitle are looked up as TextView. A child with one of these ids but a
      // different view class fails with ClassCastException, not with the missing-view error.
      id = R.id.tipsMsg;
      TextView tipsMsg = ViewBindings.findChildViewById(rootView, id);
      if (tipsMsg == null) {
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
      // Binding the nested title bar can itself throw if floating_title_bar's children are absent
      // under this view.
      FloatingTitleBarBinding binding_titleView = FloatingTitleBarBinding.bind(titleView);

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivityScanQrcodeRnBinding((ConstraintLayout) rootView, flushBtn, frameLayout,
          scanArea, scanLine, statusBarPH, tipsMsg, tipsTitle, binding_titleView);
    }
    // id holds the last child tried, which is the one that was null, because every break happens
    // right after its assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
