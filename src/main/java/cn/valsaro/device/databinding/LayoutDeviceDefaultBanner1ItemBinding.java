/*
 * Binds a banner item whose ConstraintLayout root holds a guideline and an SVGAImageView from the
 * svgaplayer library. The inflate overloads create the tree and pass it to bind, which requires
 * both children and throws naming the first absent id. Callers get the animation view already
 * typed, but this binding neither loads nor starts any animation; that is left to the caller.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutDeviceDefaultBanner1ItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required by bind even though it is only a layout helper; deleting its id from the XML makes
   * bind throw.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Typed as SVGAImageView, so the view with id svgaView must be that class for the lookup's
   * unchecked cast to hold.
   */
  @NonNull
  public final SVGAImageView svgaView;

  private LayoutDeviceDefaultBanner1ItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull SVGAImageView svgaView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.svgaView = svgaView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceDefaultBanner1ItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is returned detached and unsized by any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceDefaultBanner1ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the root is added after inflation, and a null parent at that
    // point throws.
    View root = inflater.inflate(R.layout.layout_device_default_banner1_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceDefaultBanner1ItemBinding bind(@NonNull View rootView) {
    int id;
    // The guideline is checked before svgaView; the first failure leaves id set to that view and
    // exits the block.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a ConstraintLayout for this cast to pass.
      return new LayoutDeviceDefaultBanner1ItemBinding((ConstraintLayout) rootView, guideline,
          svgaView);
    }
    // Converts the numeric id to its package:id/name form, such as one ending in id/svgaView, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
