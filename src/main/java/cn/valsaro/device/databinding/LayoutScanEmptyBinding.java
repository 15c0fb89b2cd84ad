/*
 * Binds a layout with a ConstraintLayout root containing four TextViews, one of them the btnScan
 * field. inflate turns the layout resource into a view tree and passes it on to bind. bind
 * constructs the binding only after all four TextViews have been found below the root.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutScanEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnScan;

  @NonNull
  public final TextView tvScanFailedSolution;

  @NonNull
  public final TextView tvScanHead;

  @NonNull
  public final TextView tvScanSubHead;

  private LayoutScanEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnScan,
      @NonNull TextView tvScanFailedSolution, @NonNull TextView tvScanHead,
      @NonNull TextView tvScanSubHead) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.tvScanFailedSolution = tvScanFailedSolution;
    this.tvScanHead = tvScanHead;
    this.tvScanSubHead = tvScanSubHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent used only for layout parameters; attachToParent
    // true adds it to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.layout_scan_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanEmptyBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in the order btnScan, tvScanFailedSolution, tvScanHead, tvScanSubHead,
    // each overwriting id first. A layout missing tvScanHead therefore throws with that name even
    // when tvScanSubHead is also missing.
    missingId: {
      id = R.id.btnScan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.tvScanFailedSolution;
      TextView tvScanFailedSolution = ViewBindings.findChildViewById(rootView, id);
      if (tvScanFailedSolution == null) {
        break missingId;
      }

      id = R.id.tvScanHead;
      TextView tvScanHead = ViewBindings.findChildViewById(rootView, id);
      if (tvScanHead == null) {
        break missingId;
      }

      id = R.id.tvScanSubHead;
      TextView tvScanSubHead = ViewBindings.findChildViewById(rootView, id);
      if (tvScanSubHead == null) {
        break missingId;
      }

      return new LayoutScanEmptyBinding((ConstraintLayout) rootView, btnScan,
          tvScanFailedSolution, tvScanHead, tvScanSubHead);
    }
    // getResourceName turns the numeric id into its full resource name, so the message reads as
    // the fixed prefix followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
