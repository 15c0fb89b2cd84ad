/*
 * Binds the layout_desc_img layout, a LinearLayout root with one image and one description text.
 * inflate creates the tree from the layout, and bind looks up iv and then tvDesc, so if both are
 * missing only iv is reported.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutDescImgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tvDesc;

  private LayoutDescImgBinding(@NonNull LinearLayout rootView, @NonNull ImageView iv,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.iv = iv;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root instance that was passed to bind.
    return rootView;
  }

  @NonNull
  public static LayoutDescImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDescImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attachment happens in the next step, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_desc_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDescImgBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast runs only after both child lookups succeed.
      return new LayoutDescImgBinding((LinearLayout) rootView, iv, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
