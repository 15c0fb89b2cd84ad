package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Holds the views of layout_image_single_select. Once bind returns, every field is non-null.
 */
public final class LayoutImageSingleSelectBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final TextView tvSelectTitle;

  @NonNull
  public final TextView tvSelectExplain;

  @NonNull
  public final TextView tvLink;

  private LayoutImageSingleSelectBinding(@NonNull View rootView,
      @NonNull ImageView imageView,
      @NonNull SVGAImageView svgaView,
      @NonNull TextView tvSelectTitle,
      @NonNull TextView tvSelectExplain,
      @NonNull TextView tvLink) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.svgaView = svgaView;
    this.tvSelectTitle = tvSelectTitle;
    this.tvSelectExplain = tvSelectExplain;
    this.tvLink = tvLink;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout's root is a merge tag: its views are added to parent, which becomes the root.
   */
  @NonNull
  public static LayoutImageSingleSelectBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_image_single_select, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutImageSingleSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.svga_view;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.tv_select_title;
      TextView tvSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTitle == null) {
        break missingId;
      }

      id = R.id.tv_select_explain;
      TextView tvSelectExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectExplain == null) {
        break missingId;
      }

      id = R.id.tv_link;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      return new LayoutImageSingleSelectBinding(rootView, imageView, svgaView, tvSelectTitle, tvSelectExplain, tvLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
