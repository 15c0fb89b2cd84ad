/*
 * Binds the location card layout: a LinearLayout root holding three container layouts, three state
 * images, two frame layouts named mapContainer2 and mapMask, a mark container, a progress bar and
 * four text views. Callers get an instance from inflate or bind. inflate only produces the view
 * tree and defers to bind, which resolves all fourteen children one by one and fails on the first
 * absent one. Every field is final and assigned once in the private constructor, so an instance
 * exposes the same views for its whole lifetime.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.widget.RoundConstraintLayout;
import cn.valsaro.device.R;

public final class LayoutDetailLocationCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundConstraintLayout cardAddressContent;

  @NonNull
  public final RoundConstraintLayout cardChargeContent;

  @NonNull
  public final ConstraintLayout cardTitleContent;

  @NonNull
  public final ImageView ivChargeState;

  @NonNull
  public final ImageView ivGpsState;

  @NonNull
  public final ImageView ivState;

  /**
   * The location card item binding names its frame mapContainer, while this binding resolves the
   * separate id mapContainer2. The mapMask id is shared by the two bindings.
   */
  @NonNull
  public final FrameLayout mapContainer2;

  @NonNull
  public final FrameLayout mapMask;

  @NonNull
  public final LinearLayout markContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddress2;

  @NonNull
  public final TextView tvChargeTitle;

  @NonNull
  public final TextView tvTitleName;

  /**
   * Takes the root plus the fourteen children in the order bind finds them; it is private, so only
   * bind calls it.
   */
  private LayoutDetailLocationCardBinding(@NonNull LinearLayout rootView,
      @NonNull RoundConstraintLayout cardAddressContent,
      @NonNull RoundConstraintLayout cardChargeContent,
      @NonNull ConstraintLayout cardTitleContent, @NonNull ImageView ivChargeState,
      @NonNull ImageView ivGpsState, @NonNull ImageView ivState,
      @NonNull FrameLayout mapContainer2, @NonNull FrameLayout mapMask,
      @NonNull LinearLayout markContent, @NonNull ProgressBar progressBar,
      @NonNull TextView tvAddress, @NonNull TextView tvAddress2, @NonNull TextView tvChargeTitle,
      @NonNull TextView tvTitleName) {
    this.rootView = rootView;
    this.cardAddressContent = cardAddressContent;
    this.cardChargeContent = cardChargeContent;
    this.cardTitleContent = cardTitleContent;
    this.ivChargeState = ivChargeState;
    this.ivGpsState = ivGpsState;
    this.ivState = ivState;
    this.mapContainer2 = mapContainer2;
    this.mapMask = mapMask;
    this.markContent = markContent;
    this.progressBar = progressBar;
    this.tvAddress = tvAddress;
    this.tvAddress2 = tvAddress2;
    this.tvChargeTitle = tvChargeTitle;
    this.tvTitleName = tvTitleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailLocationCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the returned
    // root carries none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailLocationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here whatever the caller asked, so the addView below is
    // the only attach step and runs only on request.
    View root = inflater.inflate(R.layout.layout_detail_location_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailLocationCardBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup jumps past the return to the throw, and id still holds the child that
    // failed.
    missingId: {
      id = R.id.cardAddressContent;
      RoundConstraintLayout cardAddressContent = ViewBindings.findChildViewById(rootView, id);
      if (cardAddressContent == null) {
        break missingId;
      }

      id = R.id.cardChargeContent;
      RoundConstraintLayout cardChargeContent = ViewBindings.findChildViewById(rootView, id);
      if (cardChargeContent == null) {
        break missingId;
      }

      id = R.id.cardTitleContent;
      ConstraintLayout cardTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (cardTitleContent == null) {
        break missingId;
      }

      id = R.id.ivChargeState;
      ImageView ivChargeState = ViewBindings.findChildViewById(rootView, id);
      if (ivChargeState == null) {
        break missingId;
      }

      id = R.id.ivGpsState;
      ImageView ivGpsState = ViewBindings.findChildViewById(rootView, id);
      if (ivGpsState == null) {
        break missingId;
      }

      id = R.id.ivState;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.mapContainer2;
      FrameLayout mapContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer2 == null) {
        break missingId;
      }

      id = R.id.mapMask;
      FrameLayout mapMask = ViewBindings.findChildViewById(rootView, id);
      if (mapMask == null) {
        break missingId;
      }

      id = R.id.markContent;
      LinearLayout markContent = ViewBindings.findChildViewById(rootView, id);
      if (markContent == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // tvAddress and tvAddress2 are separate ids, so a layout that drops either one stops binding
      // at its own step.
      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAddress2;
      TextView tvAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress2 == null) {
        break missingId;
      }

      id = R.id.tvChargeTitle;
      TextView tvChargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChargeTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleName;
      TextView tvTitleName = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleName == null) {
        break missingId;
      }

      // The LinearLayout cast assumes the root's type; a different root raises ClassCastException
      // before any instance is built.
      return new LayoutDetailLocationCardBinding((LinearLayout) rootView, cardAddressContent,
          cardChargeContent, cardTitleContent, ivChargeState, ivGpsState, ivState, mapContainer2,
          mapMask, markContent, progressBar, tvAddress, tvAddress2, tvChargeTitle, tvTitleName);
    }
    // getResourceName turns the int id into its package:type/entry name for a readable message.
    // For example, the message ends in id/tvTitleName when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
