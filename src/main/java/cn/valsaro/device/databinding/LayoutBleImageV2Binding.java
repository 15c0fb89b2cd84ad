/*
 * Wraps the layout_ble_image_v2 tree with the same shape as LayoutBleImageBinding: a FrameLayout
 * root, an ImageView and an SVGAImageView. The bind logic and ids match that class, so only the
 * inflated layout resource differs, and bind on either class accepts any FrameLayout-rooted view
 * carrying both ids.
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
 * A view binding class for the layout file layout_ble_image_v2.xml.
 */
public final class LayoutBleImageV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SVGAImageView svgaView;

  private LayoutBleImageV2Binding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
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
  public static LayoutBleImageV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBleImageV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false keeps the return value as the new
    // FrameLayout; attaching during inflation would return the parent instead and hand the wrong
    // view to bind.
    View root = inflater.inflate(R.layout.layout_ble_image_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBleImageV2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      return new LayoutBleImageV2Binding((FrameLayout) rootView, imageView, svgaView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is built with String.concat, so a missing svgaView produces the fixed prefix
    // followed by its resolved resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
