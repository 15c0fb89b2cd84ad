/*
 * Binds a small banner item laid out as a ConstraintLayout holding a guideline and an image.
 * inflate builds the view tree and bind finds both children, failing with the first missing id.
 * The guideline has no content of its own but is still required, so removing it from the XML
 * breaks bind even though nothing here touches it afterwards.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDeviceDefaultBanner0ItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Guideline is an invisible layout helper; it is bound like any other view, so it must keep
   * its id in the layout.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  private LayoutDeviceDefaultBanner0ItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout root that bind cast and stored.
    return rootView;
  }

  @NonNull
  public static LayoutDeviceDefaultBanner0ItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceDefaultBanner0ItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; adding happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_device_default_banner0_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceDefaultBanner0ItemBinding bind(@NonNull View rootView) {
    int id;
    // Two lookups run in order, guideline first, so a layout missing both reports the guideline.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout top element, or it throws ClassCastException.
      return new LayoutDeviceDefaultBanner0ItemBinding((ConstraintLayout) rootView, guideline,
          imageView);
    }
    // id still holds whichever of the two ids failed, for example R.id.imageView when only the
    // image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
