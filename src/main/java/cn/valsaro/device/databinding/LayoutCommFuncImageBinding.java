/*
 * Binds the layout_comm_func_image layout to typed references for four children: an ImageView, an
 * SVGAImageView, a TextView and a plain View. Both inflate overloads end in bind, which looks each
 * child up by id beneath the root and builds the binding only if all four exist. The root view
 * must be a ConstraintLayout.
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

import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutCommFuncImageBinding implements ViewBinding {
  /**
   * Kept private; callers reach the same instance through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final View vLoading;

  private LayoutCommFuncImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull SVGAImageView svgaView, @NonNull TextView tvDesc,
      @NonNull View vLoading) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.svgaView = svgaView;
    this.tvDesc = tvDesc;
    this.vLoading = vLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommFuncImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommFuncImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView lets the parent supply layout params while attachment
    // stays under this method's control. An attachToParent of true therefore needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.layout_comm_func_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommFuncImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Lookups run in field order. If imageView is found but svgaView is not, id still holds
      // R.id.svgaView when the block exits, and that id is the one reported.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.vLoading;
      View vLoading = ViewBindings.findChildViewById(rootView, id);
      if (vLoading == null) {
        break missingId;
      }

      // The cast runs only after all four children are found, so a root of another type fails here
      // with ClassCastException rather than the missing-view error.
      return new LayoutCommFuncImageBinding((ConstraintLayout) rootView, imageView, svgaView,
          tvDesc, vLoading);
    }
    // getResourceName turns the int id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
