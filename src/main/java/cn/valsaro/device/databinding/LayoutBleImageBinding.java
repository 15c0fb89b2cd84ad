/*
 * Wraps the layout_ble_image tree: a FrameLayout root holding a plain ImageView and an
 * SVGAImageView from the svgaplayer library. inflate builds the tree and calls bind, which
 * requires both children and throws a NullPointerException naming the first one not found.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

/**
 * A view binding class for the layout file layout_ble_image.xml.
 */
public final class LayoutBleImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as the library's SVGAImageView, so callers get that view's own methods without casting.
   */
  @NonNull
  public final SVGAImageView svgaView;

  private LayoutBleImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull SVGAImageView svgaView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.svgaView = svgaView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBleImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBleImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_ble_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBleImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // imageView is looked up before svgaView, so when both are absent the exception names
      // imageView.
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

      // Reaching here means both lookups succeeded; the holder keeps these same view references
      // for as long as the caller holds it.
      return new LayoutBleImageBinding((FrameLayout) rootView, imageView, svgaView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
