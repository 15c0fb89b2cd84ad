/*
 * Binds the calibration page layout: two SVGAImageView animation views, named header and footer,
 * and two text views under a ConstraintLayout root. Callers get a binding either from inflate,
 * which hands off to bind, or from bind on a tree they already inflated. bind resolves the four
 * children in a fixed order. It then builds the binding or throws naming the first id it could not
 * find.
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

import com.opensource.svgaplayer.SVGAImageView;

/**
 * Keeps no state beyond the view references, which are set once in the private constructor.
 */
public final class LayoutPageHandlerCalibrateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SVGAImageView svgaFooter;

  @NonNull
  public final SVGAImageView svgaHeader;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFooter;

  private LayoutPageHandlerCalibrateBinding(@NonNull ConstraintLayout rootView,
      @NonNull SVGAImageView svgaFooter, @NonNull SVGAImageView svgaHeader,
      @NonNull TextView tvDesc, @NonNull TextView tvFooter) {
    this.rootView = rootView;
    this.svgaFooter = svgaFooter;
    this.svgaHeader = svgaHeader;
    this.tvDesc = tvDesc;
    this.tvFooter = tvFooter;
  }

  /**
   * The return type is narrowed from View to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPageHandlerCalibrateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPageHandlerCalibrateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but never attaches; the attach happens below
    // only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_page_handler_calibrate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPageHandlerCalibrateBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run svgaFooter, svgaHeader, tvDesc, tvFooter. If svgaHeader and tvDesc are both
      // absent, id still holds R.id.svgaHeader at the break, so the message names svgaHeader.
      id = R.id.svgaFooter;
      SVGAImageView svgaFooter = ViewBindings.findChildViewById(rootView, id);
      if (svgaFooter == null) {
        break missingId;
      }

      id = R.id.svgaHeader;
      SVGAImageView svgaHeader = ViewBindings.findChildViewById(rootView, id);
      if (svgaHeader == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvFooter;
      TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a missing child is reported
      // before a wrong root type is detected.
      return new LayoutPageHandlerCalibrateBinding((ConstraintLayout) rootView, svgaFooter,
          svgaHeader, tvDesc, tvFooter);
    }
    // The resource name gives the message a readable package:type/entry id rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
