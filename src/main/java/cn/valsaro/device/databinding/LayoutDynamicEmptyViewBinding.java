/*
 * Binds the dynamic empty-state layout, a ConstraintLayout root with a TextView empty_desc and an
 * ImageView empty_image, exposed as emptyDesc and emptyImage. inflate builds
 * R.layout.layout_dynamic_empty_view and passes it to bind, which returns the holder only when
 * both children are found.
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

public final class LayoutDynamicEmptyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyDesc;

  @NonNull
  public final ImageView emptyImage;

  private LayoutDynamicEmptyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyDesc, @NonNull ImageView emptyImage) {
    this.rootView = rootView;
    this.emptyDesc = emptyDesc;
    this.emptyImage = emptyImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDynamicEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDynamicEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dynamic_empty_view, parent, false);
    // Attaching happens here rather than in the inflater so the returned view stays this layout's
    // root, while layout params still come from parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDynamicEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, emptyDesc then emptyImage; a break leaves id on the failed one, so a
    // missing image reports empty_image only after the text view was found.
    missingId: {
      id = R.id.empty_desc;
      TextView emptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (emptyDesc == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      return new LayoutDynamicEmptyViewBinding((ConstraintLayout) rootView, emptyDesc, emptyImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
