/*
 * Holds the views of the view_praise layout: an ImageView and an SVGAImageView inside a root
 * ConstraintLayout. inflate builds the layout and hands its root to bind, which looks up both
 * children by id and wraps them. If either view is missing, bind throws a NullPointerException
 * naming the missing id rather than returning a partial binding.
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

public final class ViewPraiseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPraise;

  @NonNull
  public final SVGAImageView svgaView;

  private ViewPraiseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPraise,
      @NonNull SVGAImageView svgaView) {
    this.rootView = rootView;
    this.ivPraise = ivPraise;
    this.svgaView = svgaView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPraiseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPraiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so bind always receives the layout's
    // own root. Passing attachToParent as true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_praise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPraiseBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. After a break, id therefore holds the first view
    // that could not be found, and that id is named in the exception.
    missingId: {
      id = R.id.iv_praise;
      ImageView ivPraise = ViewBindings.findChildViewById(rootView, id);
      if (ivPraise == null) {
        break missingId;
      }

      id = R.id.svga_view;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ViewPraiseBinding((ConstraintLayout) rootView, ivPraise, svgaView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
