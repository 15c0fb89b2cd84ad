/*
 * Binds the location card item layout, whose root is a RoundConstraintLayout, to a state image,
 * two frame layouts and a progress bar. inflate produces the view tree and forwards it to bind.
 * bind looks up the four children in turn and, only if all are found, wraps them with the cast
 * root through the private constructor.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.widget.RoundConstraintLayout;
import cn.valsaro.device.R;

public final class LayoutDetailLocationCardItemBinding implements ViewBinding {
  /**
   * Kept private; getRoot is the accessor and returns the narrower RoundConstraintLayout type
   * rather than plain View.
   */
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout mapMask;

  @NonNull
  public final ProgressBar progressBar;

  private LayoutDetailLocationCardItemBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull ImageView ivState, @NonNull FrameLayout mapContainer, @NonNull FrameLayout mapMask,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.ivState = ivState;
    this.mapContainer = mapContainer;
    this.mapMask = mapMask;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDetailLocationCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailLocationCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false even when attachToParent is true, and addView is
    // done here instead. Because of this order, parent must be non-null whenever the flag is true.
    View root = inflater.inflate(R.layout.layout_detail_location_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailLocationCardItemBinding bind(@NonNull View rootView) {
    int id;
    // With ivState and mapContainer present but mapMask absent, id equals R.id.mapMask at the
    // break, and the exception reports that name.
    missingId: {
      id = R.id.ivState;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mapMask;
      FrameLayout mapMask = ViewBindings.findChildViewById(rootView, id);
      if (mapMask == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // A root of any other type fails this cast with ClassCastException, after all four lookups
      // have succeeded.
      return new LayoutDetailLocationCardItemBinding((RoundConstraintLayout) rootView, ivState,
          mapContainer, mapMask, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
