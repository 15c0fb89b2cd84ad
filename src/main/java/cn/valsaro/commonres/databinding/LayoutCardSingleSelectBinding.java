/*
 * Binds a card layout rooted in a ConstraintLayout and exposes its eight children as typed final
 * fields. These are two ConstraintLayouts, a FrameLayout, two ImageViews, an SVGAImageView from
 * the svgaplayer library and two TextViews. bind must find all eight by ID before it builds the
 * binding. inflate only creates the view tree and calls bind, so a binding never holds a missing
 * view.
 */
package cn.valsaro.commonres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonres.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class LayoutCardSingleSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHighlight;

  @NonNull
  public final FrameLayout containerIconSvga;

  @NonNull
  public final ImageView imageViewLeft;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final ConstraintLayout layoutTextContainer;

  @NonNull
  public final SVGAImageView svgaViewLeft;

  @NonNull
  public final TextView tvSelectExplain;

  @NonNull
  public final TextView tvSelectTitle;

  private LayoutCardSingleSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clHighlight, @NonNull FrameLayout containerIconSvga,
      @NonNull ImageView imageViewLeft, @NonNull ImageView imgSelect,
      @NonNull ConstraintLayout layoutTextContainer, @NonNull SVGAImageView svgaViewLeft,
      @NonNull TextView tvSelectExplain, @NonNull TextView tvSelectTitle) {
    this.rootView = rootView;
    this.clHighlight = clHighlight;
    this.containerIconSvga = containerIconSvga;
    this.imageViewLeft = imageViewLeft;
    this.imgSelect = imgSelect;
    this.layoutTextContainer = layoutTextContainer;
    this.svgaViewLeft = svgaViewLeft;
    this.tvSelectExplain = tvSelectExplain;
    this.tvSelectTitle = tvSelectTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardSingleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardSingleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the card itself. With attachToParent true, the card
    // is added to parent afterwards, and parent then must not be null.
    View root = inflater.inflate(R.layout.layout_card_single_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardSingleSelectBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    // Eight lookups run in field order, each setting id first. If the first five succeed but
    // svgaViewLeft is absent, id is R.id.svgaViewLeft at the break and the two text views are
    // never searched.
    missingId: {
      id = R.id.cl_highlight;
      ConstraintLayout clHighlight = ViewBindings.findChildViewById(rootView, id);
      if (clHighlight == null) {
        break missingId;
      }

      id = R.id.container_icon_svga;
      FrameLayout containerIconSvga = ViewBindings.findChildViewById(rootView, id);
      if (containerIconSvga == null) {
        break missingId;
      }

      id = R.id.imageViewLeft;
      ImageView imageViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLeft == null) {
        break missingId;
      }

      id = R.id.imgSelect;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.layoutTextContainer;
      ConstraintLayout layoutTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextContainer == null) {
        break missingId;
      }

      id = R.id.svgaViewLeft;
      // svgaViewLeft is searched from the root, not from containerIconSvga, so this check does not
      // depend on which container holds it.
      SVGAImageView svgaViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (svgaViewLeft == null) {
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

      // The root cast comes after all lookups, so a missing child is reported first. A root that
      // is not a ConstraintLayout then throws ClassCastException.
      return new LayoutCardSingleSelectBinding((ConstraintLayout) rootView, clHighlight,
          containerIconSvga, imageViewLeft, imgSelect, layoutTextContainer, svgaViewLeft,
          tvSelectExplain, tvSelectTitle);
    }
    // getResourceName turns the int ID into its resource name for the message. It throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
