/*
 * Binds the activity_hid_br_pair layout: inflate expands it, bind checks six required children in
 * order, and the constructor stores them. One included layout is wrapped in its own nested binding
 * rather than kept as a view.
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

public final class ActivityHidBrPairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonMain;

  /**
   * This field holds the nested binding for the included layout. Its child views are reached
   * through it, not through this class.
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
   * The three TextView arguments differ only by position, so this order must match the constructor
   * call in bind.
   */
  private ActivityHidBrPairBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buttonMain,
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
  public static ActivityHidBrPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHidBrPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. Attachment is manual so that bind receives the
    // layout's root; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_hid_br_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHidBrPairBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.buttonMain;
      TextView buttonMain = ViewBindings.findChildViewById(rootView, id);
      if (buttonMain == null) {
        break missingId;
      }

      id = R.id.layoutPairAlert;
      // The include's root is taken as a plain View, because the nested binding below checks its
      // type and contents.
      View layoutPairAlert = ViewBindings.findChildViewById(rootView, id);
      if (layoutPairAlert == null) {
        break missingId;
      }
      // The nested bind runs before the last four lookups. A view missing inside the included
      // layout throws from there with that layout's id, before svContainer is looked up.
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

      // Reached only when all six lookups and the nested bind have succeeded.
      return new ActivityHidBrPairBinding((ConstraintLayout) rootView, buttonMain,
          binding_layoutPairAlert, svContainer, svgaView, tvHelp, tvNotice);
    }
    // For example, if tvNotice alone is missing, five lookups pass, the sixth breaks out, and the
    // message ends with ":id/tvNotice".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
