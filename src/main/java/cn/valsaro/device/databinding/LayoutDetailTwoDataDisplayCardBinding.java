/*
 * Binds a layout with a LinearLayout root that holds fourteen required child views, laid out as
 * three parallel title, unit and value text groups plus two card containers, two data containers
 * and a switch image. As in the other bindings, inflate creates the tree and bind resolves each
 * child, failing on the first absent id. Three value fields use NbTextView and both card
 * containers use RoundConstraintLayout, so their ids in the XML must belong to views of those
 * classes or the typed lookups fail at runtime.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valsaro.commonlibs.widget.RoundConstraintLayout;
import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;

public final class LayoutDetailTwoDataDisplayCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is filled exactly once in the constructor and is non-null, because bind
   * rejects the layout before construction if any lookup returns null.
   */
  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final RoundConstraintLayout layoutCard;

  @NonNull
  public final RoundConstraintLayout layoutCard2;

  @NonNull
  public final ConstraintLayout layoutDataFirst;

  @NonNull
  public final ConstraintLayout layoutDataSecond;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitle2;

  @NonNull
  public final TextView tvTitleSecond;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvUnit2;

  @NonNull
  public final TextView tvUnitSecond;

  /**
   * Typed as NbTextView, so the view with this id must be that class; findChildViewById performs
   * an unchecked generic cast, and a wrong type surfaces as ClassCastException at the assignment
   * in bind.
   */
  @NonNull
  public final NbTextView tvValue;

  @NonNull
  public final NbTextView tvValue2;

  @NonNull
  public final NbTextView tvValueSecond;

  /**
   * Private; bind is the sole caller, and it passes arguments in exactly the field order, so
   * adding a view means updating the parameters, the assignments and the bind call together.
   */
  private LayoutDetailTwoDataDisplayCardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSwitch, @NonNull RoundConstraintLayout layoutCard,
      @NonNull RoundConstraintLayout layoutCard2, @NonNull ConstraintLayout layoutDataFirst,
      @NonNull ConstraintLayout layoutDataSecond, @NonNull TextView tvTitle,
      @NonNull TextView tvTitle2, @NonNull TextView tvTitleSecond, @NonNull TextView tvUnit,
      @NonNull TextView tvUnit2, @NonNull TextView tvUnitSecond, @NonNull NbTextView tvValue,
      @NonNull NbTextView tvValue2, @NonNull NbTextView tvValueSecond) {
    this.rootView = rootView;
    this.ivSwitch = ivSwitch;
    this.layoutCard = layoutCard;
    this.layoutCard2 = layoutCard2;
    this.layoutDataFirst = layoutDataFirst;
    this.layoutDataSecond = layoutDataSecond;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
    this.tvTitleSecond = tvTitleSecond;
    this.tvUnit = tvUnit;
    this.tvUnit2 = tvUnit2;
    this.tvUnitSecond = tvUnitSecond;
    this.tvValue = tvValue;
    this.tvValue2 = tvValue2;
    this.tvValueSecond = tvValueSecond;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Covariant override returning LinearLayout, letting callers change orientation or add
    // children without casting.
    return rootView;
  }

  @NonNull
  public static LayoutDetailTwoDataDisplayCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDetailTwoDataDisplayCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind expects; when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.layout_detail_two_data_display_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDetailTwoDataDisplayCardBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen lookups run in declaration order; the first null breaks out with id still set to
    // that view's id.
    missingId: {
      // Assigning id before the lookup is what lets the error path after the block name the exact
      // view that failed.
      id = R.id.ivSwitch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.layoutCard;
      RoundConstraintLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      id = R.id.layoutCard2;
      RoundConstraintLayout layoutCard2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard2 == null) {
        break missingId;
      }

      id = R.id.layoutDataFirst;
      ConstraintLayout layoutDataFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutDataFirst == null) {
        break missingId;
      }

      id = R.id.layoutDataSecond;
      ConstraintLayout layoutDataSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutDataSecond == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // tvTitle2, tvUnit2 and tvValue2 form a second group parallel to tvTitle, tvUnit and
      // tvValue, and the Second-suffixed views form a third; each one is required independently.
      id = R.id.tvTitle2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tvTitleSecond;
      TextView tvTitleSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSecond == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvUnit2;
      TextView tvUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit2 == null) {
        break missingId;
      }

      id = R.id.tvUnitSecond;
      TextView tvUnitSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitSecond == null) {
        break missingId;
      }

      id = R.id.tvValue;
      NbTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tvValue2;
      NbTextView tvValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue2 == null) {
        break missingId;
      }

      id = R.id.tvValueSecond;
      NbTextView tvValueSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvValueSecond == null) {
        break missingId;
      }

      // Reached only when none of the fourteen lookups broke out; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new LayoutDetailTwoDataDisplayCardBinding((LinearLayout) rootView, ivSwitch,
          layoutCard, layoutCard2, layoutDataFirst, layoutDataSecond, tvTitle, tvTitle2,
          tvTitleSecond, tvUnit, tvUnit2, tvUnitSecond, tvValue, tvValue2, tvValueSecond);
    }
    // Example: if the layout drops layoutCard2 but keeps the earlier views, id equals
    // R.id.layoutCard2 here and the message ends with id/layoutCard2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
