/*
 * Binds the activity_hfp_pair layout the same way: inflate expands it, bind checks six required
 * children in order, and the constructor stores them. One child is wrapped in its own nested
 * binding rather than held as a plain view.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

import com.opensource.svgaplayer.SVGAImageView;

public final class ActivityHfpPairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonMain;

  /**
   * This field holds a nested binding for an included layout, not a view. Its own views are
   * reached through it.
   */
  @NonNull
  public final LayoutPairAlertBinding layoutPairAlert;

  @NonNull
  public final ScrollView svContainer;

  @NonNull
  public final SVGAImageView svgaView;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvNotice;

  /**
   * The three TextView arguments are distinguished only by position, so this order must match the
   * call at the end of bind.
   */
  private ActivityHfpPairBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonMain,
      @NonNull LayoutPairAlertBinding layoutPairAlert, @NonNull ScrollView svContainer,
      @NonNull SVGAImageView svgaView, @NonNull TextView tvHelp, @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.buttonMain = buttonMain;
    this.layoutPairAlert = layoutPairAlert;
    this.svContainer = svContainer;
    this.svgaView = svgaView;
    this.tvHelp = tvHelp;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHfpPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHfpPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other inflate methods, attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_hfp_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHfpPairBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.buttonMain;
      TextView buttonMain = ViewBindings.findChildViewById(rootView, id);
      if (buttonMain == null) {
        break missingId;
      }

      id = R.id.layoutPairAlert;
      // The include's root is fetched as a plain View because only its nested binding needs the
      // concrete type.
      View layoutPairAlert = ViewBindings.findChildViewById(rootView, id);
      if (layoutPairAlert == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups here. If a view inside the included
      // layout is missing, that bind throws with its own id, and svContainer, svgaView, tvHelp and
      // tvNotice are never checked.
      LayoutPairAlertBinding binding_layoutPairAlert = LayoutPairAlertBinding.bind(layoutPairAlert);

      id = R.id.svContainer;
      ScrollView svContainer = ViewBindings.findChildViewById(rootView, id);
      if (svContainer == null) {
        break missingId;
      }

      id = R.id.svgaView;
      SVGAImageView svgaView = ViewBindings.findChildViewById(rootView, id);
      if (svgaView == null) {
        break missingId;
      }

      id = R.id.tvHelp;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      // The return is reached only when all six lookups and the nested bind succeeded.
      return new ActivityHfpPairBinding((ConstraintLayout) rootView, buttonMain,
          binding_layoutPairAlert, svContainer, svgaView, tvHelp, tvNotice);
    }
    // For example, if tvHelp is the first missing view, id holds R.id.tvHelp and the message ends
    // with ":id/tvHelp".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
