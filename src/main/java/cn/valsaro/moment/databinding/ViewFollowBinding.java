/*
 * Holds the view_follow layout's two children, an ImageView and an SVGAImageView, under a
 * ConstraintLayout root. inflate builds the tree and passes its root to bind. bind looks up
 * iv_follow, then svga_view, and throws a NullPointerException naming the first id it cannot find,
 * so a returned instance always has both fields set.
 */
package cn.valsaro.moment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.moment.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class ViewFollowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFollow;

  @NonNull
  public final SVGAImageView svgaView;

  private ViewFollowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFollow,
      @NonNull SVGAImageView svgaView) {
    this.rootView = rootView;
    this.ivFollow = ivFollow;
    this.svgaView = svgaView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFollowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply layout parameters while attaching stays
    // optional. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.view_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFollowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_follow;
      ImageView ivFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R.id.svga_view;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      return new ViewFollowBinding((ConstraintLayout) rootView, ivFollow, svgaView);
    }
    // Reached only through a break, when id names the missing view. For example, without svga_view
    // the message ends in id/svga_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
