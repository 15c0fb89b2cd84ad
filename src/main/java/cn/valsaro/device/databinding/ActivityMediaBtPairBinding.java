/*
 * Binds the media Bluetooth pairing activity layout: a scroll container, an SVGA animation view,
 * help and notice texts, a main button text, and an included pair-alert layout wrapped in its own
 * binding. inflate builds the tree and calls bind, which resolves the ids in order and throws a
 * NullPointerException naming the first missing id. The nested binding is created midway, so its
 * bind runs before the later ids are checked.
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

public final class ActivityMediaBtPairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buttonMain;

  /**
   * Holds a nested binding, so the pair-alert layout's child views are reached through this object
   * rather than looked up here.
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

  private ActivityMediaBtPairBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView buttonMain, @NonNull LayoutPairAlertBinding layoutPairAlert,
      @NonNull ScrollView svContainer, @NonNull SVGAImageView svgaView, @NonNull TextView tvHelp,
      @NonNull TextView tvNotice) {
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
  public static ActivityMediaBtPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaBtPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout params only; attaching is done by addView below, which throws
    // NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.activity_media_bt_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaBtPairBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id in id, so a break leaves the failed id there for the
      // message below.
      id = R.id.buttonMain;
      TextView buttonMain = ViewBindings.findChildViewById(rootView, id);
      if (buttonMain == null) {
        break missingId;
      }

      id = R.id.layoutPairAlert;
      // Found as a plain View and null-checked before the nested bind. A missing include is
      // therefore reported under layoutPairAlert's id.
      View layoutPairAlert = ViewBindings.findChildViewById(rootView, id);
      if (layoutPairAlert == null) {
        break missingId;
      }
      // Anything this nested bind throws propagates before svContainer, svgaView, tvHelp and
      // tvNotice are looked up.
      LayoutPairAlertBinding layoutPairAlertBinding = LayoutPairAlertBinding.bind(layoutPairAlert);

      id = R.id.svContainer;
      ScrollView svContainer = ViewBindings.findChildViewById(rootView, id);
      if (svContainer == null) {
        break missingId;
      }

      id = R.id.svgaView;
      // The generic lookup result is assigned to SVGAImageView, so a view of another class under
      // this id fails here with ClassCastException.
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

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // here.
      return new ActivityMediaBtPairBinding((ConstraintLayout) rootView, buttonMain,
          layoutPairAlertBinding, svContainer, svgaView, tvHelp, tvNotice);
    }
    // getResourceName converts the failed numeric id into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
