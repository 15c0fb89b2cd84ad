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

/**
 * Typed views of layout_view_image_single_select (a merge layout): image, selection mark, title and explanation.
 */
public final class LayoutViewImageSingleSelectBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final TextView tvSelectExplain;

  @NonNull
  public final TextView tvSelectTitle;

  private LayoutViewImageSingleSelectBinding(@NonNull View rootView, @NonNull ImageView imageView, @NonNull ImageView imgSelect, @NonNull TextView tvSelectExplain, @NonNull TextView tvSelectTitle) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.imgSelect = imgSelect;
    this.tvSelectExplain = tvSelectExplain;
    this.tvSelectTitle = tvSelectTitle;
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
  public static LayoutViewImageSingleSelectBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_view_image_single_select, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutViewImageSingleSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.tvSelectExplain;
      TextView tvSelectExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectExplain == null) {
        break missingId;
      }

      id = R.id.tvSelectTitle;
      TextView tvSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTitle == null) {
        break missingId;
      }

      return new LayoutViewImageSingleSelectBinding(rootView, imageView, imgSelect, tvSelectExplain, tvSelectTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
