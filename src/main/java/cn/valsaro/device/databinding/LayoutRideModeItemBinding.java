/*
 * Binds a layout whose ConstraintLayout root holds a CardView, an ImageView, a nested
 * ConstraintLayout and two TextViews. bind checks each child by id and constructs the binding only
 * when all five are found; otherwise it raises a NullPointerException naming the absent id.
 * inflate creates the tree from the layout resource and routes it through bind.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

public final class LayoutRideModeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvRadio;

  @NonNull
  public final ImageView imgIcon;

  /**
   * A second ConstraintLayout found below the root, distinct from rootView; getRoot never returns
   * it.
   */
  @NonNull
  public final ConstraintLayout radioCard;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private LayoutRideModeItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvRadio,
      @NonNull ImageView imgIcon, @NonNull ConstraintLayout radioCard,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvRadio = cvRadio;
    this.imgIcon = imgIcon;
    this.radioCard = radioCard;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRideModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRideModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate passes false so the inflater does not attach the root. addView below performs the
    // attachment only when attachToParent is set, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_ride_mode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRideModeItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so a break leads to an error message
    // naming the exact child that was not found, such as tvSubTitle if only that one is missing.
    missingId: {
      id = R.id.cvRadio;
      CardView cvRadio = ViewBindings.findChildViewById(rootView, id);
      if (cvRadio == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.radioCard;
      ConstraintLayout radioCard = ViewBindings.findChildViewById(rootView, id);
      if (radioCard == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutRideModeItemBinding((ConstraintLayout) rootView, cvRadio, imgIcon, radioCard,
          tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
