/*
 * Binds the power chart card: a RoundConstraintLayout root holding a PowerLineChart, an NDSpinner,
 * an EmptyView, an average block and several text views for title, current power, unit, distance
 * and the zero label. Both inflate overloads end in bind, which resolves thirteen children in a
 * fixed order. bind builds the binding only when every child is found. Otherwise it throws a
 * NullPointerException naming the first missing id.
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

import cn.valsaro.commonlibs.widget.NDSpinner;
import cn.valsaro.commonlibs.widget.RoundConstraintLayout;
import cn.valsaro.commonres.widget.EmptyView;
import cn.valsaro.commonres.widget.NbTextView;
import cn.valsaro.device.R;
import cn.valsaro.device.motor.widget.PowerLineChart;

/**
 * Holds only view references; the private constructor sets all thirteen children and the root
 * once.
 */
public final class LayoutPowerChartBinding implements ViewBinding {
  @NonNull
  private final RoundConstraintLayout rootView;

  @NonNull
  public final TextView avg;

  @NonNull
  public final ConstraintLayout avgLayout;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final ImageView ivMore;

  /**
   * This is a separate RoundConstraintLayout found below the root, not the root returned by
   * getRoot.
   */
  @NonNull
  public final RoundConstraintLayout layout;

  @NonNull
  public final PowerLineChart powerLineChart;

  @NonNull
  public final NDSpinner spinner;

  @NonNull
  public final TextView tvAverage;

  @NonNull
  public final NbTextView tvCurrentPower;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final NbTextView tvUnit;

  @NonNull
  public final TextView tvZero;

  private LayoutPowerChartBinding(@NonNull RoundConstraintLayout rootView, @NonNull TextView avg,
      @NonNull ConstraintLayout avgLayout, @NonNull EmptyView emptyView, @NonNull ImageView ivMore,
      @NonNull RoundConstraintLayout layout, @NonNull PowerLineChart powerLineChart,
      @NonNull NDSpinner spinner, @NonNull TextView tvAverage, @NonNull NbTextView tvCurrentPower,
      @NonNull TextView tvDistance, @NonNull TextView tvTitle, @NonNull NbTextView tvUnit,
      @NonNull TextView tvZero) {
    this.rootView = rootView;
    this.avg = avg;
    this.avgLayout = avgLayout;
    this.emptyView = emptyView;
    this.ivMore = ivMore;
    this.layout = layout;
    this.powerLineChart = powerLineChart;
    this.spinner = spinner;
    this.tvAverage = tvAverage;
    this.tvCurrentPower = tvCurrentPower;
    this.tvDistance = tvDistance;
    this.tvTitle = tvTitle;
    this.tvUnit = tvUnit;
    this.tvZero = tvZero;
  }

  /**
   * Narrowing the return type to RoundConstraintLayout lets callers use that class's own methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPowerChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPowerChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees the parent only for layout params; attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.layout_power_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPowerChartBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id kept for the error message.
    int id;
    missingId: {
      // Thirteen lookups run in field order; the first null stops the chain, so later views are
      // never searched and only one id is reported even when several are missing.
      id = R.id.avg;
      TextView avg = ViewBindings.findChildViewById(rootView, id);
      if (avg == null) {
        break missingId;
      }

      id = R.id.avgLayout;
      ConstraintLayout avgLayout = ViewBindings.findChildViewById(rootView, id);
      if (avgLayout == null) {
        break missingId;
      }

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      // findChildViewById searches below rootView, so this must match a descendant; the root's own
      // id would not be found here.
      id = R.id.layout;
      RoundConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.powerLineChart;
      PowerLineChart powerLineChart = ViewBindings.findChildViewById(rootView, id);
      if (powerLineChart == null) {
        break missingId;
      }

      id = R.id.spinner;
      NDSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.tvAverage;
      TextView tvAverage = ViewBindings.findChildViewById(rootView, id);
      if (tvAverage == null) {
        break missingId;
      }

      // tvCurrentPower and tvUnit are NbTextView while most other labels are plain TextView; the
      // declared local type decides what the binding exposes.
      id = R.id.tvCurrentPower;
      NbTextView tvCurrentPower = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPower == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // With tvUnit and tvZero both missing, id is R.id.tvUnit at the break, so the message names
      // tvUnit.
      id = R.id.tvUnit;
      NbTextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvZero;
      TextView tvZero = ViewBindings.findChildViewById(rootView, id);
      if (tvZero == null) {
        break missingId;
      }

      // The root cast runs last, so a root of another class is detected only after all children
      // have been found.
      return new LayoutPowerChartBinding((RoundConstraintLayout) rootView, avg, avgLayout,
          emptyView, ivMore, layout, powerLineChart, spinner, tvAverage, tvCurrentPower,
          tvDistance, tvTitle, tvUnit, tvZero);
    }
    // Reached only by a break, so id holds the id of the lookup that returned null, shown as
    // package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
