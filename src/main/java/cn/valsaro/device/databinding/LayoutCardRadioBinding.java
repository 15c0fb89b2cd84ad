/*
 * Gives typed access to the card radio layout, a ConstraintLayout root with seven named children:
 * a CardView, a LinearLayout dot container, an icon ImageView, an inner ConstraintLayout, a second
 * ImageView and two TextViews. The inflate overloads build the tree and delegate to bind, which
 * looks the children up in declaration order and returns the holder only when all seven are found.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.device.R;

/**
 * A view binding class for the layout file layout_card_radio.xml.
 */
public final class LayoutCardRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvRadio;

  @NonNull
  public final LinearLayout dotContainer;

  @NonNull
  public final ImageView imgIcon;

  /**
   * A ConstraintLayout found by id beneath the root, held separately from rootView.
   */
  @NonNull
  public final ConstraintLayout radioCard;

  /**
   * Declared as an ImageView despite its tv prefix; bind casts the found view to ImageView.
   */
  @NonNull
  public final ImageView tvColorPicker;

  @NonNull
  public final TextView tvPlaceHolder;

  @NonNull
  public final TextView tvTitle;

  private LayoutCardRadioBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvRadio,
      @NonNull LinearLayout dotContainer, @NonNull ImageView imgIcon,
      @NonNull ConstraintLayout radioCard, @NonNull ImageView tvColorPicker,
      @NonNull TextView tvPlaceHolder, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cvRadio = cvRadio;
    this.dotContainer = dotContainer;
    this.imgIcon = imgIcon;
    this.radioCard = radioCard;
    this.tvColorPicker = tvColorPicker;
    this.tvPlaceHolder = tvPlaceHolder;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation creates the whole tree first and bind only searches it, so an absent id surfaces
    // after inflation rather than during it.
    View root = inflater.inflate(R.layout.layout_card_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardRadioBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Seven lookups run in sequence, each overwriting id; if cvRadio through radioCard are found
      // but tvColorPicker is not, id ends as R.id.tvColorPicker and the message names
      // tvColorPicker.
      id = R.id.cvRadio;
      CardView cvRadio = ViewBindings.findChildViewById(rootView, id);
      if (cvRadio == null) {
        break missingId;
      }

      id = R.id.dotContainer;
      LinearLayout dotContainer = ViewBindings.findChildViewById(rootView, id);
      if (dotContainer == null) {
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

      id = R.id.tvColorPicker;
      ImageView tvColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (tvColorPicker == null) {
        break missingId;
      }

      id = R.id.tvPlaceHolder;
      TextView tvPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceHolder == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Argument order must match the private constructor: root, then cvRadio, dotContainer,
      // imgIcon, radioCard, tvColorPicker, tvPlaceHolder, tvTitle.
      return new LayoutCardRadioBinding((ConstraintLayout) rootView, cvRadio, dotContainer, imgIcon,
          radioCard, tvColorPicker, tvPlaceHolder, tvTitle);
    }
    // Lookups stop at the first null, so a layout lacking several views reports only the earliest
    // in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
