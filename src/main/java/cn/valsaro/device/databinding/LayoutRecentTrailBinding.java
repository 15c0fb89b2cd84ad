/*
 * Binds the recent trail card under a RoundConstraintLayout root. The card has a data
 * ConstraintLayout, a CircleImageView image, an empty-state background and text, and texts for max
 * speed, mileage and start time. Both inflate overloads end in bind, which finds the seven
 * children in order. bind builds the binding only when all are present and otherwise throws naming
 * the first missing id.
 */
package cn.valsaro.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.widget.RoundConstraintLayout;
import cn.valsaro.commonres.widget.CircleImageView;
import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

/**
 * Keeps only view references, fixed by the private constructor that only bind calls.
 */
public final class LayoutRecentTrailBinding implements ViewBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  /**
   * data is a ConstraintLayout child found under the root, distinct from the RoundConstraintLayout
   * returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout data;

  @NonNull
  public final ImageView ivEmptyBg;

  @NonNull
  public final CircleImageView ivImage;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvHistoryMaxSpeed;

  @NonNull
  public final NbTextView tvHistoryMileage;

  @NonNull
  public final TextView tvStartTime;

  private LayoutRecentTrailBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull ConstraintLayout data, @NonNull ImageView ivEmptyBg,
      @NonNull CircleImageView ivImage, @NonNull TextView tvEmpty,
      @NonNull TextView tvHistoryMaxSpeed, @NonNull NbTextView tvHistoryMileage,
      @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.data = data;
    this.ivEmptyBg = ivEmptyBg;
    this.ivImage = ivImage;
    this.tvEmpty = tvEmpty;
    this.tvHistoryMaxSpeed = tvHistoryMaxSpeed;
    this.tvHistoryMileage = tvHistoryMileage;
    this.tvStartTime = tvStartTime;
  }

  /**
   * Narrowing the return type to RoundConstraintLayout spares callers a cast on the root.
   */
  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecentTrailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecentTrailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only for layout params; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.layout_recent_trail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecentTrailBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups follow field order: data, ivEmptyBg, ivImage, tvEmpty, tvHistoryMaxSpeed,
      // tvHistoryMileage, tvStartTime.
      id = R.id.data;
      ConstraintLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.ivEmptyBg;
      ImageView ivEmptyBg = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyBg == null) {
        break missingId;
      }

      id = R.id.ivImage;
      CircleImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // If tvEmpty and tvStartTime are both missing, the break happens here with id equal to
      // R.id.tvEmpty, so the message names tvEmpty.
      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvHistoryMaxSpeed;
      TextView tvHistoryMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryMaxSpeed == null) {
        break missingId;
      }

      id = R.id.tvHistoryMileage;
      NbTextView tvHistoryMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryMileage == null) {
        break missingId;
      }

      // As the last check, a null here means only tvStartTime is missing, since every earlier
      // lookup passed.
      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      // The root cast runs after all seven lookups, so a wrong root type surfaces as
      // ClassCastException only when every child was found.
      return new LayoutRecentTrailBinding((RoundConstraintLayout) rootView, data, ivEmptyBg,
          ivImage, tvEmpty, tvHistoryMaxSpeed, tvHistoryMileage, tvStartTime);
    }
    // id holds the failed lookup's value at this point, and getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
